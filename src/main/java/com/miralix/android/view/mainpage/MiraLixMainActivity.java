/*
 * Hosts the app's home screen. getLayoutId builds a HomeTabController and uses its root view as
 * the content, sending the user to LoadingActivity first when setup has not run. initData starts
 * the update check, handles the launching intent and deep link, loads the last-watched history and
 * the coupon counts, and registers a receiver that changes playback mode when the network switches
 * between mobile and wifi. Coupon counts travel through SharedPreferences: loadCouponInfo compares
 * server totals with stored ones and sets flags that showCouponDialog reads. Later intents arrive
 * through onNewIntent and take the same path as the launching one.
 */
package com.miralix.android.view.mainpage;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.miralix.android.LoadingActivity;
import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CmmbConfig;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.common.manager.UpdateManager;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.common.view.DangerousDialog;
import com.miralix.android.coupon.request.CouponNumTask;
import com.miralix.android.ijkplayer.player.FloatPlayer;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.model.coupon.CouponNumBean;
import com.miralix.android.request.ContinueTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.view.dialog.MobileLoginDialog;
import com.miralix.android.view.dialog.PresentDialog;
import com.miralix.android.view.mainpage.serch.SearchActivity;

import galmevel.bean.PlaybackEntity;
import galmevel.manager.DownloadController;
import galmevel.manager.PlayerManager;
import galmevel.manager.callback.PlayerExitListener;
import galmevel.manager.callback.category.DownloadedInfoListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MiraLixMainActivity extends BaseActivity implements
		ApplicationData.NumTipListener, PlayerExitListener, DownloadedInfoListener {

	/**
	 * Set in initView so other code can reach the running activity; it is not cleared in
	 * onDestroy.
	 */
	public static MiraLixMainActivity instance;
	private HomeTabController tabController = null;
	private NetworkChangeReceiver networkReceiver;
	private Intent browserIntent;
	private ContinueTask historyLoader;
	private DownloadController downloadManager;
	/**
	 * Passed to HomeTabController; true only while restartActivity is rebuilding the controller.
	 */
	private boolean restarting = false;

	/**
	 * Shows the mobile login dialog once: on first open, for the channel matching
	 * Constants.versionFlag, when the user has no mobile number. Clearing isFirstOpen after
	 * showing it means later launches skip it.
	 */
	private void showFirstOpenDialog() {
		boolean isFirstOpen = PreferenceUtil.getBoolean("isFirstOpen", true);
		String channelId = PreferenceUtil.getString("channelId", this.getString(R.string.default_channel));
		if (isFirstOpen && channelId.equals(Constants.versionFlag) && AppUtils.isEmpty(ApplicationData.globalContext.getUserManager().getUserInfo().getMobile())) {
			MobileLoginDialog mobileLoginDialog = new MobileLoginDialog(MiraLixMainActivity.this);
			mobileLoginDialog.showFullWidth();
			PreferenceUtil.putBoolean("isFirstOpen", false);
		}
	}

	/**
	 * Reads isShowDialog as set by loadCouponInfo, and shows the dialog only when an unused count
	 * is non-zero. Setting isDialogClose true makes the next load with an unchanged total set
	 * isShowDialog to false.
	 */
	private void showCouponDialog() {
		SharedPreferences pre = PreferenceUtil.getPreferences();
		boolean showDialog = pre.getBoolean("isShowDialog", false);
		if (showDialog) {
            int voucherNum = PreferenceUtil.getPreferences().getInt("cardNoNum",0);
            int sendNum = PreferenceUtil.getPreferences().getInt("presentNoNum",0);
            if (voucherNum != 0 || sendNum != 0) {
                PresentDialog presentDialog = new PresentDialog(MiraLixMainActivity.this);
                presentDialog.showFullWidth();
                SharedPreferences.Editor editor = PreferenceUtil.getPreferences().edit();
                editor.putBoolean("isDialogClose", true);
                editor.commit();
            }
		}
	}

	@Override
	protected int getLayoutId() {
		// When setup has not run, LoadingActivity is started and this activity finishes, but the
		// controller is still built. It returns 0 rather than a resource id, because the content
		// is the controller's root view stored in contentView.
		boolean isInitial = PreferenceUtil.getBoolean("isinit", false);
		if(!isInitial) {
			startActivity(new Intent(this, LoadingActivity.class));
			finish();
		}
		tabController = new HomeTabController(this, restarting);
		contentView = tabController.getRootView();
		return 0;
	}

	/**
	 * An intent without an action is ignored. OPEN_BROWSER expects a PageBundle holding url,
	 * OPEN_URGENCY fills the urgency dialog, and OPEN_VIDEO switches to the video tab.
	 */
	public void handleIntent(Intent intent) {
		if (intent.getAction() == null) {
			return;
		}
		if(intent.getAction().equals("com.cbc.android.OPEN_BROWSER")) {
            Bundle cache = intent.getBundleExtra("PageBundle");
            openBrowser(cache.getString("url"), null);
		} else if (intent.getAction().equals("com.cbc.android.Open_URGENCY")) {
			Bundle urgencyInfo = intent.getBundleExtra("UrgencyInfoBundle");
			// The dialog is built once; each urgency intent fills it with its texts and shows it.
			if (urgencyDialog == null) {
				urgencyDialog = new DangerousDialog(MiraLixMainActivity.this);
			}
    			String urgencyLevle = urgencyInfo.getString("urgencyInfoLevle");
    			String levelDesc;
    			// Level "1" maps to critical and "2" to serious; any other value, null included,
    			// gets the common text.
    			if ("1".equals(urgencyLevle)) {
    				levelDesc = AppUtils.getString(R.string.push_urgency_level_critical);
    			} else if ("2".equals(urgencyLevle)) {
    				levelDesc = AppUtils.getString(R.string.push_urgency_level_serious);
    			} else {
    				levelDesc = AppUtils.getString(R.string.push_urgency_level_common);
    			}
    			String dangerousStr = String.format(AppUtils.getString(R.string.push_urgency_title), levelDesc);
    			urgencyDialog.setTitleText(dangerousStr);
    			urgencyDialog.setSubTitle(urgencyInfo.getString("urgencyInfoTitle"));
    			// Two full-width spaces are put before the content to indent its first line.
    			urgencyDialog.setContentText("　　" + urgencyInfo.getString("urgencyInfoContent"));
    			urgencyDialog.show();
    			
		} else if (intent.getAction().equals("com.cbc.android.OPEN_VIDEO")) {
		    tabController.switchTab(HomeTabController.TabKey.video);
		}
	}

	private DangerousDialog urgencyDialog;

	/**
	 * Given a url ending in ?keyword=news, indexOf finds the marker and adding its 8-character
	 * length leaves "news". An empty url sends the default text 搜索 instead.
	 */
	public void openSearch(String url) {
		String key = "";
		if (!TextUtils.isEmpty(url))
			key = url.substring(url.indexOf("keyword=")
					+ "keyword=".length());

		Intent intent = new Intent();
		intent.setClass(MiraLixMainActivity.this, SearchActivity.class);
		intent.putExtra("normalKey", TextUtils.isEmpty(key) ? "搜索" : key);
		startActivity(intent);
	}

	/**
	 * The built intent is kept in browserIntent. closeKey is added only when refEvent is
	 * non-empty, and any exception while starting is printed and dropped.
	 */
	public void openBrowser(String url, String refEvent) {
		try {
			browserIntent = new Intent();
			Bundle bundleExtra = new Bundle();
			bundleExtra.putString(MainBrowserActivity.urlKey, url);
			if (!AppUtils.isEmpty(refEvent)) {
				bundleExtra.putString(MainBrowserActivity.closeKey, refEvent);
			}
			browserIntent.putExtra(MainBrowserActivity.class.getName(), bundleExtra);
			browserIntent.setClass(MiraLixMainActivity.this, MainBrowserActivity.class);
			startActivity(browserIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setPagingLocked(boolean locked) {
		tabController.notifyVideoTab(locked);
	}

	@Override
	protected void initView() {
		instance = MiraLixMainActivity.this;
	}

	@Override
	protected void initData() {

		/****** 软件升级 ******/
		UpdateManager updateManager = new UpdateManager(MiraLixMainActivity.this);
		updateManager.autoUpdateSoftware();
		networkReceiver = new MiraLixMainActivity.NetworkChangeReceiver();

		// 注册网络变换receiver
		Intent wifiIntent = new Intent();
		wifiIntent.setAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Sticky broadcasts for both actions are removed before the receiver is registered below,
		// since a newly registered receiver is handed any matching sticky broadcast.
		removeStickyBroadcast(wifiIntent);

		wifiIntent.setAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		this.removeStickyBroadcast(wifiIntent);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        // The launching intent is handled here, so the tab it asks for is chosen before the
        // history and coupon work starts.
        Intent currentIntent = getIntent();
        if (currentIntent != null) {
            handleIntent(currentIntent);
            tabController.selectPageFromIntent();
        }
        
        historyLoader = new ContinueTask();
		historyLoader.loadContinue(new ResultCallback() {

			@Override
			public void callBack(Object object) {
				// Anything other than a HistoryInfo, null included, leaves the tip hidden.
				if (object == null || !(object instanceof HistoryInfo)) {
					return;
				}
				tabController.showLastWatchTip((HistoryInfo)object);
			}
		});
        
		// Paired with unregisterReceiver and unRegisterNumTip in onDestroy.
		registerReceiver(networkReceiver, filter);
		ApplicationData.globalContext.registerNumTip(this);
		handleDeepLink();
        loadCouponInfo();
        showFirstOpenDialog();
	}

	@Override
	public void refresh() {
		// Called through NumTipListener after registerNumTip; it redraws the tab state.
		getTabController().refreshTabState();
	}

	public String getSearchUrl() {
		return tabController.getSearchUrl();
	}

    /**
     * Server totals are compared with the stored cardNum and presentNum. For example, with stored
     * 2 and 1 (old total 3) and a server reply of vip 1, coupon 2, gift 1, the new total is 3+1=4,
     * so isShowDialog is set, cardTouch is reset because 3 differs from 2, presentTouch is kept
     * because 1 equals 1, and 3 and 1 are stored.
     */
    public void loadCouponInfo(){
        CouponNumTask getCouponNumTask = new CouponNumTask();
		getCouponNumTask.requestCouponNum(MiraLixMainActivity.this,new ResultCallback() {
			@Override
			public void callBack(Object o) {
                if(o != null) {
                    CouponNumBean couponNumBean = (CouponNumBean) o;
                    // Each count is a string; one that isn't a decimal integer makes
                    // Integer.parseInt throw NumberFormatException before anything is committed.
                    int currentVouchNum = Integer.parseInt(couponNumBean.getCouponVipNum()) + Integer.parseInt(couponNumBean.getCouponNum());
                    int currentSendNum = Integer.parseInt(couponNumBean.getGiftNum());
                    SharedPreferences.Editor editor = PreferenceUtil.getPreferences().edit();
                    int cardNum = PreferenceUtil.getPreferences().getInt("cardNum",0);
                    int sendNum = PreferenceUtil.getPreferences().getInt("presentNum",0);
                    int currentNum = currentVouchNum + currentSendNum;
                    int oldNum = cardNum + sendNum;
                    // The unused counts are written on every successful reply, and
                    // showCouponDialog checks them.
                    editor.putInt("cardNoNum", Integer.parseInt(couponNumBean.getCouponNoUseNum()) + Integer.parseInt(couponNumBean.getCouponVipNoUseNum()));
                    editor.putInt("presentNoNum",Integer.parseInt(couponNumBean.getGiftNoUseNum()));
                    boolean isDialogClose = PreferenceUtil.getPreferences().getBoolean("isDialogClose", false);

                    if (currentNum > 0) {
                        if (currentNum != oldNum) {
                            editor.putBoolean("isShowDialog", true);
                            editor.putBoolean("isDialogClose", false);
                            editor.putBoolean("walletTouch", false);
                            if (currentVouchNum != cardNum) {
                                editor.putBoolean("cardTouch", false);
                            }
                            if (currentSendNum != sendNum) {
                                editor.putBoolean("presentTouch", false);
                            }
                            editor.putInt("presentNum", currentSendNum);
                            editor.putInt("cardNum", currentVouchNum);
                        } else if (isDialogClose == false) {
                            editor.putBoolean("isShowDialog", true);
                        } else if (isDialogClose == true) {
                            editor.putBoolean("isShowDialog", false);
                        }
                    } else {
                        editor.putBoolean("isShowDialog", false);
                    }
                    editor.commit();
                    // Runs after commit, so it reads the values just written.
                    showCouponDialog();
                }
			}
		});
    }

    public void refreshSpaceFragment(){
        // The space tab's fragment is looked up by its tab key name and refreshed only if it has
        // been added.
        Fragment browserTabFragment = getFragmentManager().findFragmentByTag(HomeTabController.TabKey.space.toString());
        if(browserTabFragment != null){
            ((BrowserTabFragment)browserTabFragment).refreshTab();
        }
    }

	public HomeTabController getTabController() {
		return tabController;
	}

	public String getSearchKeyword() {
		String url = this.getSearchUrl();
		// Takes everything after the first "keyword=" in the controller's search url.
		String key = url.substring(url.indexOf("keyword=")
				+ "keyword=".length());

		return key;
	}

	/**
	 * Starts a new instance, then rebuilds this one in place: getLayoutId runs again (its setup
	 * check included) with restarting set, and the new root view becomes the content. restarting
	 * goes back to false afterwards.
	 */
	public void restartActivity() {
		startActivity(new Intent(MiraLixMainActivity.this, MiraLixMainActivity.class));
        restarting = true;
		getLayoutId();
		setContentView(contentView);
        tabController.notifyCurrentFragment(false, false);
        restarting = false;
	}

    /**
     * Acts only when the current intent carries a data URI. The player and download listeners and
     * the video shell are set up first; then videoUrl is played if present. jumpdata goes to the
     * scheme handler first, and opens in the browser only if that handler returns false and the
     * scheme is http or https.
     */
    public void handleDeepLink()
    {
        Uri uri = getIntent().getData();
        if(uri != null)
        {
            String videoUrl = uri.getQueryParameter("videoUrl");
            PlayerManager.init(getApplicationContext()).registerPlayerInfoListener(this);
            downloadManager = DownloadController.init(getApplicationContext());
            downloadManager.setDownloadedInfoListener(this);
            PlaybackUtils.initVideoShell(this);
            if(!AppUtils.isEmpty(videoUrl))
                PlaybackUtils.playSeriesVideo(MiraLixMainActivity.this, videoUrl, ApplicationData.globalContext.currentCpCode, null);
            
            String jumpData = uri.getQueryParameter("jumpdata");
            if (!AppUtils.isEmpty(jumpData)) {
            	if (!UrlSchemeHandler.handleUrl(this, jumpData, null) && isWebUrl(jumpData)) {
            		Intent browserIntent = new Intent();
            		Bundle bd = new Bundle();
            		bd.putString(MainBrowserActivity.urlKey, jumpData);
                    
            		browserIntent.putExtra(MainBrowserActivity.class.getName(), bd);
            		browserIntent.setClass(this, MainBrowserActivity.class);
            		startActivity(browserIntent);
            	}
            }
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        // The match ignores case; a URL without a scheme gives null, which matches neither.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

	@Override
	public void onBackPressed() {
		// The current tab's dropdown is collapsed on every back press before anything else.
		long currentTime = System.currentTimeMillis();
        BrowserTabFragment current = getTabController().getCurrentFragment();
        if (current != null) {
            current.setDropDownExpanded(false);
        }
		// A playing float player is stopped and released, and the press goes no further.
		if (FloatPlayer.getInstance().isPlaying()) {
			FloatPlayer.getInstance().stopPlayback();
			FloatPlayer.getInstance().release();
		} else if((currentTime - lastTime) >= 2000){
			AppUtils.showGlobalToast(getString(R.string.exit_message),false);
			lastTime = currentTime;
		} else {
			AnalyticsUtil.postEvent("analytics_app_exit", MiraLixMainActivity.class.getName(), "EVENT_OFFLINE_TIME");
			PlaybackUtils.exitApp();
		}
    }
	
	@Override
	public void onClick(View v) {

	}

	public void onClickButtonBack(View view) {
		tabController.onClickButtonBack(view);
	}
	
	public void onClickButtonRight(View view) {
		tabController.onClickButtonBack(view);
	}
	
	public void onClickTitleButton(View view) {
		tabController.onClickTitleButton(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (null != networkReceiver) {
			unregisterReceiver(networkReceiver);
		}
		tabController.stopTipTimer();
		ApplicationData.globalContext.unRegisterNumTip(this);
	}
    
    /**
     * setIntent comes first, so the getIntent calls below and in handleDeepLink see the new
     * intent.
     */
    @Override
    protected void onNewIntent(Intent currentIntent) {
        super.onNewIntent(currentIntent);
        setIntent(currentIntent);
        if (getIntent() != null) {
            handleIntent(getIntent());
            tabController.selectPageFromIntent();
        }
        handleDeepLink();
    }

	@Override
	public void onPlayerExit(PlaybackEntity data) {
		
	}

	@Override
	public void onProgressUpdate(PlaybackEntity data) {
		
	}
	
	/**
	 * 网络状态改变广播接收
	 */
	class NetworkChangeReceiver extends BroadcastReceiver {

		/**
		 * Created on the thread that builds the receiver. The timer task posts here, so
		 * switchChannel(false) for what 1 and enterTrafficMode for what 2 run on that thread
		 * rather than the timer's.
		 */
		Handler uiHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					PlaybackUtils.switchChannel(false);
					break;
				case 2:
					PlaybackUtils.enterTrafficMode();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		// 分别接受系统网络状态变换广播的acion为：
		// ConnectivityManager.CONNECTIVITY_ACTION
		// WifiManager.NETWORK_STATE_CHANGED_ACTION
		@Override
		public void onReceive(Context context, Intent intent) {
			CommonUtils.logDebug(CommonUtils.tabKey, "MiraLixMainActivity action = " + intent.getAction());
			// 流量模式
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager conMgr = (ConnectivityManager) MiraLixMainActivity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

				// Only a mobile active network acts here, calling switchChannel(true); with no
				// active network nothing happens.
				if (null != activeNetwork
						&& ConnectivityManager.TYPE_MOBILE == activeNetwork
								.getType()) {
					CommonUtils
							.logDebug(CommonUtils.tabKey, "MiraLixMainActivity activeNetwork is mobile connect");
					PlaybackUtils.switchChannel(true);
				}
			}
			// 免费模式
			else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo netWorkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// Only the CONNECTED state starts the delayed check; other wifi states are
				// ignored.
				if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
					CommonUtils.logDebug(CommonUtils.tabKey, "MiraLixMainActivity activeNetwork is wifi connect");
					// 延迟启动（毫秒）
					final Timer timer = new Timer(false);
					TimerTask timerTask = new TimerTask() {

						@Override
						public void run() {
							Message msg = new Message();
							// The reachability check runs on the timer's thread, off the thread
							// that delivered the broadcast.
							if (CmmbConfig.liveReady && CommonUtils.isServerReachable()) {
								CommonUtils.logDebug("cmmb",
										"进入免费模式");
								msg.what = 2;
							} else {
								CommonUtils.logDebug("cmmb",
										"进入流量模式");
								msg.what = 1;
							}

							uiHandler.sendMessage(msg);
							timer.cancel();
						}
					};
					// Waits 2000 ms after wifi connects before checking. Each CONNECTED broadcast
					// starts its own non-daemon Timer, which its task cancels once it has run.
					timer.schedule(timerTask, 2000);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getTabController().refreshTabState();

		// The permission dialog appears only when float window permission is missing, FLOAT_WINDOW
		// is on, and cancelPopWindow is not set.
		if (!CommonUtils.hasFloatWindowPermission(this) && PreferenceUtil.getBoolean("FLOAT_WINDOW", false)
				&& !PreferenceUtil.getBoolean("cancelPopWindow", false)) {
			CommonUtils.showFloatPermissionDialog(this);
		}
	}

	@Override
	public void onUpdateDownloadedInfo(ArrayList currentStates) {

	}
}
