/*
 * Hosts four bottom-navigation pages as fragments shown and hidden in one container, and handles
 * launch intents, deep links, search, back presses and network changes. currentTab is the index
 * into fragments shared by switchTab, onNavigationItemSelected, handleIntentAction and
 * dispatchChildTab; switchTab does not change it, so each caller sets it right after switching, or
 * the next switch hides the wrong page. initListeners needs the views found in initViews and
 * builds the fragments before handling the launch intent. A NetworkReceiver registered in initData
 * and unregistered in onDestroy picks a playback mode when mobile or Wi-Fi data connects.
 */
package com.miralix.android.view.mainpage;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.database.DatabaseHelper;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.manager.UpdateManager;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CmmbConfig;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.IconSwitcher;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.PreferenceUtils;
import com.miralix.android.common.view.DangerousDialog;
import com.miralix.android.ijkplayer.player.FloatPlayer;
import com.miralix.android.model.TabInfo;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.view.mainpage.homepager.ThemeHelper;
import com.miralix.android.view.mainpage.homepager.home.HomeFragment;
import com.miralix.android.view.mainpage.homepager.home.HomeMorePopup;
import com.miralix.android.view.mainpage.mine.mine.MineFragment;
import com.miralix.android.view.mainpage.popular.PopularFragment;
import com.miralix.android.view.mainpage.serch.SearchActivity;
import com.miralix.tvgeek.common.statusbar.StatusBarCompat;

import galmevel.bean.PlaybackEntity;
import galmevel.manager.DownloadController;
import galmevel.manager.PlayerManager;
import galmevel.manager.callback.PlayerExitListener;
import galmevel.manager.callback.category.DownloadedInfoListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseMVPActivity implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, PlayerExitListener, DownloadedInfoListener {

    private BottomNavigationView bottomNavigationView;
    private Fragment[] fragments;
    /**
     * Set in initViews to the latest initialised activity, giving other classes a static handle to
     * it.
     */
    public static HomeActivity instance;
    private ImageView showMoreView;
    private TextView searchKeyView;
    /**
     * 记录当前的Tab, 静默切换到其它Tab时要使用
     */
    private int currentTab;
    /**
     * Created on the first urgency intent and reused for every later one.
     */
    private DangerousDialog urgencyDialog;
    /**
     * Time of the last back press that showed the exit toast; onBackPressed compares it against a
     * 2000 ms window.
     */
    protected long lastBackPressTime;

    private NetworkReceiver networkReceiver;
    /**
     * Assigned only when a deep link carrying data arrives.
     */
    private DownloadController downloadManager;
    /**
     * Filled by ButterKnife.bind in onCreate through HomeActivity_ViewBinding; stays null before
     * that.
     */
    @BindView(R.id.rl_search)
    LinearLayout rlSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews() {
        bottomNavigationView = (BottomNavigationView) findViewById(R.id
                .bnv_home);
        showMoreView = (ImageView) findViewById(R.id.iv_show_more);
        searchKeyView = (TextView) findViewById(R.id.tv_search_key);
        // Other classes can reach the activity through instance from this point on.
        instance = this;
    }

    @Override
    protected void initData() {
        showMoreView.setOnClickListener(this);
        searchKeyView.setOnClickListener(this);
        // Both connectivity changes and Wi-Fi state changes go to one receiver, which tells them
        // apart by action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After this call rlSearch is set, which applyTabStyle needs.
        ButterKnife.bind(this);
    }

    @Override
    protected void initListeners() {
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setItemIconTintList(null);
        // Keeps every item's label visible instead of the shifting layout.
        disableShiftMode(bottomNavigationView);
        // Fragments and currentTab must exist before handleIntentAction, since the OPEN_VIDEO
        // action switches tabs.
        initFragments();
        if (getIntent() != null) {
            handleIntentAction(getIntent());
        }
        // Reads getIntent().getData(), so it works on whichever intent is current, launch or new.
        handleDeepLink();
        loadSearchKeyword();
        UpdateManager updateManager = new UpdateManager(this);
        updateManager.autoUpdateSoftware();
    }

    /**
     * Does nothing unless the intent carries a data URI; otherwise registers player and download
     * listeners, plays "videoUrl" if given, then routes "jumpdata": a URI with jumpdata=X is first
     * offered to UrlSchemeHandler, and only if that returns false is X opened in
     * MainBrowserActivity.
     */
    public void handleDeepLink() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String videoUrl = uri.getQueryParameter("videoUrl");
            // Runs again on every deep link, since onNewIntent also calls this method.
            PlayerManager.init(getApplicationContext()).registerPlayerInfoListener(this);
            downloadManager = DownloadController.init(getApplicationContext());
            downloadManager.setDownloadedInfoListener(this);
            PlaybackUtils.initVideoShell(this);
            if (!AppUtils.isEmpty(videoUrl)) {
                PlaybackUtils.playSeriesVideo(this, videoUrl, ApplicationData.globalContext.currentCpCode, null);
            }
            String jumpAfterPlay = uri.getQueryParameter("jumpdata");
            // handleUrl is only called when jumpdata is non-empty, because && short-circuits.
            if (!AppUtils.isEmpty(jumpAfterPlay) && !UrlSchemeHandler.handleUrl(this, jumpAfterPlay, null)) {
                //按降级处理，打开MainBrowserActivity
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(MainBrowserActivity.urlKey, jumpAfterPlay);
                // The URL goes in a nested bundle stored under MainBrowserActivity's class name,
                // the same layout openBrowser uses.
                intent.putExtra(MainBrowserActivity.class.getName(), bundle);
                intent.setClass(this, MainBrowserActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Hides the old page, adds the new one on its first visit only, and shows it;
     * commitAllowingStateLoss lets the switch be committed after the activity state is saved
     * without throwing, at the cost of the switch not being kept in that saved state.
     */
    private void switchTab(int from, int to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[from]);
        if (!fragments[to].isAdded()) {
            transaction.add(R.id.fl_home, fragments[to]);
        }
        transaction.show(fragments[to]).commitAllowingStateLoss();
        // Header and status bar styling follows the page just shown.
        applyTabStyle(to);
    }

    private void showMorePopup(View view) {
        new HomeMorePopup(this).show(view);
    }

    /**
     * 首页下标和菜单资源id对应
     */
    private int tabIdForPosition(int tabIndex) {
        int itemId = R.id.tab_home;
        switch (tabIndex) {
            case 0:
                itemId = R.id.tab_home;
                break;
            case 1:
                itemId = R.id.tab_popu;
                break;
            case 2:
                itemId = R.id.tab_media;
                break;
            case 3:
                itemId = R.id.tab_mine;
                break;
        }
        return itemId;
    }


    /**
     * Index 3 hides the more button and search box; index 0 with theme 264 gets the themed search
     * bar and a fixed status colour, and every other case uses white and the base class's status
     * bar colour.
     */
    private void applyTabStyle(int tabIndex) {
        showMoreView.setVisibility(tabIndex == 3 ? View.GONE : View.VISIBLE);
        searchKeyView.setVisibility(tabIndex == 3 ? View.GONE : View.VISIBLE);
        int color;
        if (ThemeHelper.getTheme(this) == 264 && tabIndex == 0) {
            rlSearch.setBackgroundColor(getResources().getColor(R.color.color_theme_year));
            color = Color.parseColor("#c22118");
        } else {
            rlSearch.setBackgroundColor(getResources().getColor(R.color.white));
            color = getStatusBarColor();
        }
        StatusBarCompat.setStatusBarColor(this, color);

    }

    private void loadSearchKeyword() {
        // Reads the search tab record and shows everything after "keyword=" in its URL as the
        // hint, e.g. "a=1&keyword=news" shows "news"; nothing changes when the record is absent.
        TabInfo tabInfo = new TabInfoDAO(this).findByTitle(HomeTabController.TabKey.search.toString());
        if (tabInfo != null) {
            String tabUrl = tabInfo.getTabUrl();
            int index = tabUrl.indexOf("keyword=");
            tabUrl = tabUrl.substring(index + "keyword=".length());
            searchKeyView.setText(tabUrl);
        }
    }

    /**
     * Page order here must match tabIdForPosition and the indices used in
     * onNavigationItemSelected, applyTabStyle and onActivityResult.
     */
    private void initFragments() {
        fragments = new Fragment[]{new HomeFragment(),
                new PopularFragment(),
                new com.miralix.android.view.mainpage.childtab.ChildTabFragment(),
                new MineFragment()};
        // The "current_page" extra defaults to 0 and must be 0 to 3 to index fragments.
        currentTab = getIntent().getIntExtra("current_page", 0);
        // replace drops any fragment already in the container before the first page is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_home, fragments[currentTab])
                .show(fragments[currentTab]).commit();
        // The listener is set before setSelectedItemId, so the selection reaches
        // onNavigationItemSelected; currentTab already matches, so no switch happens, though
        // non-home pages still post their tab event.
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        bottomNavigationView.setSelectedItemId(tabIdForPosition(currentTab));
        applyTabStyle(currentTab);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        String event = "";
        switch (item.getItemId()) {
            case R.id.tab_home:
                if (currentTab != 0) {
                    switchTab(currentTab, 0);
                    currentTab = 0;
                }
                return true;
            case R.id.tab_media:
                if (currentTab != 2) {
                    switchTab(currentTab, 2);
                    currentTab = 2;
                }
                event = "EVENT_TAB_VIDEO";
                break;
            case R.id.tab_popu:
                if (currentTab != 1) {
                    switchTab(currentTab, 1);
                    currentTab = 1;
                }
                // The popular page posts an extra event on top of the shared one below.
                AnalyticsUtil.postEvent("analytics_event",
                        HomeActivity.class.getName(), "EVENT_TAB_LIFE");
                event = "EVENT_TAB_READ";
                break;
            case R.id.tab_mine:
                if (currentTab != 3) {
                    switchTab(currentTab, 3);
                    currentTab = 3;
                }
                event = "EVENT_TAB_MINE";
                break;
            default:
                return false;
        }
        AnalyticsUtil.postEvent("analytics_event",
                HomeActivity.class.getName(), event);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_more:
                showMorePopup(v);
                break;
            case R.id.tv_search_key:
                openSearch();
                break;
            default:
                break;
        }
    }

    private void openSearch() {
        AnalyticsUtil.postEvent("analytics_event",
                HomeActivity.class.getName(), "EVENT_HOME_SEARCH");
        Intent intent = new Intent(this, SearchActivity.class);
        // The hint text shown in the search box is trimmed and passed as the starting keyword.
        intent.putExtra("normalKey", searchKeyView.getText().toString().trim());
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the page at index 3, the MineFragment.
        fragments[3].onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns false when a floating player was playing and has been paused and released, so that
     * back press does nothing more.
     */
    private boolean stopPlayerOnBack() {
        // 如果有正在浮动播放，则停止浮动窗口
        if (FloatPlayer.getInstance().isPlaying()) {
            FloatPlayer.getInstance().pause();
            FloatPlayer.getInstance().release();
            return false;
        }
        return true;
    }

    /**
     * 关闭客户端
     */
    @Override
    public void onBackPressed() {
        // Exits on a second press within 2000 ms: a press at 10000 stores the time, one at 11500
        // (gap 1500) exits, while one at 12500 (gap 2500) shows the toast again and restarts the
        // window.
        if (stopPlayerOnBack()) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime < 2000) {
                // 退出应用
                DatabaseHelper.getHelper(this).close();
                AnalyticsUtil.postEvent("analytics_app_exit",
                        MiraLixMainActivity.class.getName(), "EVENT_OFFLINE_TIME");
                NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();
                IconSwitcher.applyIconFromSettings(this);
                android.os.Process.killProcess(android.os.Process.myPid());
                super.onBackPressed();
            } else {
                showToast("再按一次退出热点云");
                lastBackPressTime = currentTime;
            }
        }
    }

    /**
     * Handler() with no arguments uses the looper of the thread that creates the receiver, here
     * the one running initData, so playback calls posted from the timer run there.
     */
    class NetworkReceiver extends BroadcastReceiver {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // what 1 is posted when free mode is unavailable and 2 when it is; any other
                    // value is ignored.
                    case 1:
                        PlaybackUtils.switchChannel(false);
                        break;
                    case 2:
                        PlaybackUtils.enterTrafficMode();
                        break;
                    default:
                        break;
                }
            }
        };
        /**
         * Captures the outer activity, used to get the connectivity service.
         */
        HomeActivity activity = HomeActivity.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            CommonUtils.logDebug(CommonUtils.tabKey, "MiraLixMainActivity action = " + intent.getAction());
            // Only a mobile active network triggers a switch; a null active network, meaning none
            // connected, is ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                        CommonUtils.logDebug(CommonUtils.tabKey, "MiraLixMainActivity activeNetwork is mobile connect");
                        PlaybackUtils.switchChannel(true);
                    }
                }
            } else if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
                // Reads the NetworkInfo extra that Wi-Fi state broadcasts carry; only a CONNECTED
                // state starts the check.
                NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    CommonUtils.logDebug(CommonUtils.tabKey, "MiraLixMainActivity activeNetwork is wifi connect");

                    // The check runs once on the timer's own thread after a 2000 ms delay, keeping
                    // the reachability test off the main thread; the timer cancels itself after
                    // that single run.
                    final Timer timer = new Timer(false);
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            // Free mode needs both the live flag and a reachable server; failing
                            // either falls back to data mode.
                            if (CmmbConfig.liveReady && CommonUtils.isServerReachable()) {
                                //免费模式
                                msg.what = 2;
                                CommonUtils.logDebug("cmmb", "进入免费模式");
                            } else {
                                //流量模式
                                msg.what = 1;
                                CommonUtils.logDebug("cmmb", "进入流量模式");
                            }
                            handler.sendMessage(msg);
                            timer.cancel();
                        }
                    };
                    timer.schedule(timerTask, 2000);
                }
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including those in handleDeepLink, see this new
        // intent rather than the launch one.
        setIntent(intent);
        if (getIntent() != null) {
            handleIntentAction(getIntent());
        }
        handleDeepLink();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission dialog appears only when permission is missing, FLOAT_WINDOW is on and
        // cancelPopWindow is off; both flags default to false.
        if (!CommonUtils.hasFloatWindowPermission(this)) {
            boolean float_window = PreferenceUtils.getBoolean("FLOAT_WINDOW", false);
            boolean cancelPopWindow = PreferenceUtils.getBoolean("cancelPopWindow", false);
            if (float_window && !cancelPopWindow) {
                CommonUtils.showFloatPermissionDialog(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver is only called when initData has created the receiver.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Required by PlayerExitListener, which handleDeepLink registers; no action is taken here or
     * in the two callbacks below.
     */
    @Override
    public void onPlayerExit(PlaybackEntity playbackEntity) {

    }


    @Override
    public void onUpdateDownloadedInfo(ArrayList arrayList) {

    }

    @Override
    public void onProgressUpdate(PlaybackEntity playbackEntity) {

    }


    /**
     * Request code 1 is the camera permission: if granted, the scan screen opens; otherwise a
     * toast asks for it. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // grantResults is empty when the request is interrupted, so the length check comes
                // first.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 同意权限申请
                    Intent intent = new Intent();
                    intent.setClass(HomeActivity.this, CbcScanCodeActivity.class);
                    startActivity(intent);
                } else { // 拒绝权限申请
                    AppUtils.showGlobalToast("请允许摄像头权限", true);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * @param itemId 选择Tab资源id
     */
    public void dispatchChildTab(int itemId) {
        // Only acts when the current page is the childtab ChildTabFragment; on any other page the
        // call is ignored.
        Fragment currentFragment = fragments[currentTab];
        if (currentFragment instanceof com.miralix.android.view.mainpage.childtab.ChildTabFragment) {
            com.miralix.android.view.mainpage.childtab.ChildTabFragment childTabFragment = (com.miralix.android.view.mainpage.childtab.ChildTabFragment) currentFragment;
            childTabFragment.selectTabById(itemId);
        }
    }

    /**
     * Reaches the internal menu view, the navigation view's first child, to force labelled,
     * non-shifting items; setChecked reapplies each item's state after the change, and any
     * exception leaves the default look.
     */
    @SuppressLint("RestrictedApi")
    public void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            menuView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (Exception e) {
        }
    }

    /**
     * The close text goes in the bundle only when non-empty, and any exception while starting the
     * browser is printed rather than thrown.
     */
    public void openBrowser(String url, String canGoBackText) {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(MainBrowserActivity.urlKey, url);
            if (!AppUtils.isEmpty(canGoBackText)) {
                bundle.putString(MainBrowserActivity.closeKey, canGoBackText);
            }
            intent.putExtra(MainBrowserActivity.class.getName(), bundle);
            intent.setClass(HomeActivity.this, MainBrowserActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles three custom actions and ignores intents without an action.
     */
    public void handleIntentAction(Intent intent) {
        if (intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals("com.cbc.android.OPEN_BROWSER")) {
            Bundle bundle = intent.getBundleExtra("PageBundle");
            String url = bundle.getString("url");
            openBrowser(url, null);
        } else if (intent.getAction().equals("com.cbc.android.Open_URGENCY")) {
            Bundle bundle = intent.getBundleExtra("UrgencyInfoBundle");
            if (urgencyDialog == null) {
                urgencyDialog = new DangerousDialog(this);
            }
            String urgencyInfoLevle = bundle.getString("urgencyInfoLevle");
            // 根据紧急信息级别选择对应的级别文案
            String urgencyInfoLevleStr = AppUtils.getString(R.string.push_urgency_level_common);
            if ("1".equals(urgencyInfoLevle)) {
                urgencyInfoLevleStr = AppUtils.getString(R.string.push_urgency_level_critical);
            } else if ("2".equals(urgencyInfoLevle)) {
                urgencyInfoLevleStr = AppUtils.getString(R.string.push_urgency_level_serious);
            }
            String urgencyInfoTitleStr = String.format(AppUtils.getString(R.string.push_urgency_title), urgencyInfoLevleStr);
            urgencyDialog.setTitleText(urgencyInfoTitleStr);
            urgencyDialog.setSubTitle(bundle.getString("urgencyInfoTitle"));
            // The two full-width spaces indent the first line of the content text.
            urgencyDialog.setContentText("　　" + bundle.getString("urgencyInfoContent"));
            urgencyDialog.show();
        } else if (intent.getAction().equals("com.cbc.android.OPEN_VIDEO")) {
            // After the switch, setSelectedItemId fires the listener, which sees currentTab
            // already at 2 and only logs the tab event.
            switchTab(currentTab, 2);
            currentTab = 2;
            bottomNavigationView.setSelectedItemId(tabIdForPosition(currentTab));
        }
    }
}
