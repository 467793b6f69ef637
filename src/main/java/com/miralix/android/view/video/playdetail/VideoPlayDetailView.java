/*
 * Drives a video detail screen that plays a video above a recommendation web page and manages the
 * overlay layers, landscape toolbar icons and popups around the player. The page talks back
 * through the CbcNative JavaScript bridge and through custom link schemes caught in
 * shouldOverrideUrlLoading, and other links are routed through handleUrl to UrlHandler or a
 * browser activity. onProgressUpdate is the main playback hook: it records the position, enforces
 * the paid-content and trial layers, and at the end either starts the next episode or shows the
 * replay layer. In download mode (the isDownload extra) initViews never runs, so the web page,
 * overlay layers and no-wifi prompt stay unset, and the lifecycle and progress methods guard their
 * use of these with !isDownload.
 */
package com.miralix.android.view.video.playdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.network.NetworkState;
import com.miralix.android.common.network.RequestHeaders;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtil;
import com.miralix.android.common.util.CommonUtil;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.common.util.NetworkUtil;
import com.miralix.android.common.util.PlayHelper;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.common.util.StatisticsHelper;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.GalmevelBean;
import com.miralix.android.request.RelatedVideoRequest;
import com.miralix.android.request.RequestCallback;
import com.miralix.android.request.SeriesListRequest;
import com.miralix.android.request.ShareInfoRequest;
import com.miralix.android.server.GalmevelFloatingWindowService;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.UrlHandler;
import com.miralix.android.view.personalcenter.ShortCutWiFiActivity;

import galmevel.ishipinsdk.DPlayerActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity built on DPlayerActivity; it listens to its own buttons and registers itself with
 * galmevel.m.i in onCreate so that onProgressUpdate and onPlayerExit are called back.
 */
public class VideoPlayDetailView extends DPlayerActivity implements
		View.OnClickListener, galmevel.m.a.c_2 {
	private String logTag = "VideoPlayDetailView";
	private Popup popup;
	private WebView recommendWebView;
	private String playUrl;
	private FrameLayout payLayer, bottomLayout;
	/**
	 * Episode number taken from the channel extra when its type is 70, otherwise 0; it is sent as
	 * the series key in episode-list and share requests.
	 */
	private int seriesId;
	/**
	 * Read from the seriesFlag extra; both the next-episode button and auto-continue at the end of
	 * playback start the next episode only while it is true, and clear it afterwards so that it
	 * happens at most once per intent.
	 */
	private boolean seriesAutoPlayFlag = false;
	private galmevel.c.g channel;
	private String channelId;
	private ImageView downloadIcon;
	private ImageView shareIcon;
	private ImageView moreIcon;
	private ImageView seriesIcon;
	private SharePopup sharePopup;
	private SeriesPopup seriesPopup;
	private DownloadPopup downloadPopup;
	private SettingPopup settingPopup;
	private SeriesListPopup seriesListPopup;
	/**
	 * Raw X of the last ACTION_DOWN on the recommend page, used as the start point of the
	 * swipe-to-close gesture.
	 */
	private float startx;
	/**
	 * Last position reported by onProgressUpdate, handed to the floating window service in
	 * onDestroy.
	 */
	int playbackOffset;
	private StatisticsHelper statisticsHelper;
	private FrameLayout replayLayer, noWifiLayer, watchFreeLayer,
			seriesPayLayer;
	private RelativeLayout seriesNextLayout;
	private ImageView lastWatchTipIcon, tempReplayIcon, seriesPlayNextIcon;
	private TextView emergentTipText, countDownText, buyVideoText,
			buyMemberText;
	private Timer countDownTimer;
	/**
	 * Set by the page via lockTouchEvent and cleared on every ACTION_UP, so the page can block
	 * swipe-to-close for the rest of one touch gesture.
	 */
	private boolean mlock = false;
	/**
	 * Seconds left on the urgency tip; the timer task posts it and then decrements it, so the
	 * handler receives 10, 9, ... 1 and then 0.
	 */
	private int countDown = 10;
	/**
	 * Name under which JsBridge is exposed to the page's JavaScript.
	 */
	private final String jsInterfaceName = "CbcNative";
	List<ShareItem> shareItemList = new ArrayList<ShareItem>();
	/**
	 * Static, so its value is shared by every instance; onResume opens the original page only when
	 * it and isVip are both true, then clears both.
	 */
	public static boolean isWap = false;
	/**
	 * Set when the member-purchase buttons open the browser; checked together with isWap on the
	 * next onResume.
	 */
	private boolean isVip = false;
	private String originalUrl;
	/**
	 * From the isDownload extra; when true the player runs with the base activity's layout and
	 * none of this screen's views exist.
	 */
	private boolean isDownload = false;
	private galmevel.m.i playerManager;
	/**
	 * When true, onRestart calls pauseOrResumePlay; onRestart always sets it back to true, so
	 * clearing it in onResume or onNewIntent skips that call exactly once.
	 */
	private boolean judgeMobile = true;
	private boolean isForbidden = false;

	/**
	 * Each popup field is null until its button is first used, so every one is null-checked before
	 * testing isShowing.
	 */
	private void dismissAllPops() {
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
		if (seriesPopup != null && seriesPopup.isShowing()) {
			seriesPopup.dismiss();
		}
		if (downloadPopup != null && downloadPopup.isShowing()) {
			downloadPopup.dismiss();
		}
		if (settingPopup != null && settingPopup.isShowing()) {
			settingPopup.dismiss();
		}
		if (seriesListPopup != null && seriesListPopup.isShowing()) {
			seriesListPopup.dismiss();
		}
	}

	/**
	 * Looks the toolbar views up again on each call, because callers run it from delayed tasks
	 * after the player views may have been created.
	 */
	private void initIcons() {
		this.downloadIcon = ((ImageView) findViewById(R.id.download));
		this.shareIcon = ((ImageView) findViewById(R.id.share));
		this.moreIcon = ((ImageView) findViewById(R.id.more_setting));
		this.seriesIcon = ((ImageView) findViewById(R.id.relative_series));
		this.seriesNextLayout = ((RelativeLayout) findViewById(R.id.series_rl_next));
		this.seriesPlayNextIcon = ((ImageView) findViewById(R.id.series_play_next));
		// Listeners are attached only when all five clickable views were found; if any is missing
		// none of them gets one.
		if (iconsReady()) {
			this.downloadIcon.setOnClickListener(this);
			this.shareIcon.setOnClickListener(this);
			this.moreIcon.setOnClickListener(this);
			this.seriesIcon.setOnClickListener(this);
			this.seriesPlayNextIcon.setOnClickListener(this);
		}
	}

	/**
	 * True only when the five views that get click listeners were found; the visibility code tests
	 * it before touching the icons.
	 */
	public boolean iconsReady() {
		return downloadIcon != null && shareIcon != null && moreIcon != null
				&& seriesIcon != null && seriesPlayNextIcon != null;
	}

	/**
	 * Methods the page calls through window.CbcNative; they run on the WebView's JavaScript
	 * thread, not the main thread.
	 */
	public class JsBridge {

		/**
		 * Sets mlock so the current touch gesture on the page cannot trigger swipe-to-close.
		 */
		@JavascriptInterface
		public void lockTouchEvent() {
			AppUtil.log(logTag, "##lockTouchEvent");
			mlock = true;
		}

		/**
		 * Parses the page's JSON into a GalmevelBean and reports it under the event name
		 * "analytics_event", tagged with this activity's class name.
		 */
		@JavascriptInterface
		public void getHtmlBiInfo(String json) {
			GalmevelBean bean = JsonUtil.fromJson(json, GalmevelBean.class);
			AnalyticsUtil.report(bean, "analytics_event", VideoPlayDetailView.this.getClass().getName());
		}

		/**
		 * Builds an episode list from JSON of the form {"series":[{"id":"S#E","name":...}]} and
		 * shows it in an EpisodePopup; a JSONException stops parsing but keeps the entries already
		 * added.
		 */
		@JavascriptInterface
		public void getSeriesInfo(String cbcoutputJson) {
			AppUtil.log(logTag, "##getSeriesInfo");
			List<galmevel.h.h> seriesList = new ArrayList<galmevel.h.h>();
			galmevel.c.g channel = (galmevel.c.g) getIntent().getParcelableExtra("channel");
			try {
				JSONObject jsonObject = new JSONObject(cbcoutputJson);
				JSONArray jsonArray = jsonObject.getJSONArray("series");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject sonJsonObject = jsonArray.getJSONObject(i);
					String id = (String) (sonJsonObject.getString("id"));
					String name = (String) (sonJsonObject.getString("name"));
					// The id is split at its first '#': for "12#3" the series id is 12 and the
					// episode number 3.
					String sr_id = id.substring(0, id.indexOf("#"));
					String ep_num = id.substring(id.indexOf("#") + 1,
							id.length());
					int seriesId = Integer.parseInt(sr_id);
					int episodeNum = Integer.parseInt(ep_num);
					galmevel.c.g seriesChannel = new galmevel.c.g(seriesId);
					seriesChannel.setType(70);
					// Each episode reuses the logo of the channel passed in the intent, when that
					// logo is not empty.
					if (!CommonUtil.isEmpty(channel.getLogoUrl())) {
						seriesChannel.setLogoUrl(channel.getLogoUrl());
					}
					seriesChannel.setSeriesID(episodeNum);
					seriesChannel.setName(name);
					seriesList.add(new galmevel.h.h(seriesChannel));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (seriesList != null && seriesList.size() != 0) {
				// page scripts call in on the bridge thread; the popup is shown on the main thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// seriesId here is the activity field, since the loop's local variable of
						// that name is out of scope.
						EpisodePopup popup = new EpisodePopup(VideoPlayDetailView.this,
								seriesList, seriesId);
						popup.showAtLocation(
								findViewById(R.id.video_main_layout),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
			}
		}

	}

	/**
	 * Called from onActivityCreate only when not in download mode; it finds the overlay layers,
	 * wires their buttons, sets up the recommend WebView with its bridge, touch and navigation
	 * handling, and finally loads playUrl.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	protected void initViews() {
		noWifiLayer = ((FrameLayout) findViewById(R.id.no_wifi_broadcast_fl));
		setJudgeMobileNet(true);
		if (NetworkUtil.isNetworkConnected() && !CommonUtil.isWifi()
				&& !PreferenceUtil.getBoolean("show_wifi_dialog_flag", false)) {
			// on a mobile network, show the no-wifi prompt unless the user turned it off
			findViewById(R.id.galmevel_imgvi_remind_back).setOnClickListener(this);
			findViewById(R.id.search_wifi).setOnClickListener(this);
			findViewById(R.id.continued_broadcast).setOnClickListener(this);
			((CheckBox) findViewById(R.id.checkbox))
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						// The stored flag is what later checks in initViews, onResume and
						// onNewIntent read to decide whether the no-wifi prompt appears.
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							PreferenceUtil.putBoolean("show_wifi_dialog_flag", isChecked);
						}
					});
			noWifiLayer.setVisibility(View.VISIBLE);
		}
		Uri data = getIntent().getData();
		// The playDetail extra takes priority; the intent's data URI is used only when that extra
		// is empty.
		if (CommonUtil.isEmpty(playUrl) && data != null) {
			playUrl = data.toString();
		}
		this.bottomLayout = ((FrameLayout) findViewById(R.id.galmevel_frameLayout_bottom_fragment));
		this.payLayer = ((FrameLayout) findViewById(R.id.pay_above_page));
		payLayer.setVisibility(View.GONE);
		this.watchFreeLayer = ((FrameLayout) findViewById(R.id.watch_free));
		this.buyVideoText = ((TextView) findViewById(R.id.buy_video));
		this.buyMemberText = ((TextView) findViewById(R.id.buy_member));
		this.replayLayer = ((FrameLayout) findViewById(R.id.video_replay));
		this.tempReplayIcon = ((ImageView) findViewById(R.id.temp_replay));

		this.seriesPayLayer = ((FrameLayout) findViewById(R.id.series_pay_above_page));
		// Alpha 150 of 255 makes the replay layer's background partly transparent.
		replayLayer.getBackground().setAlpha(150);
		findViewById(R.id.watch_for_free).setOnClickListener(this);
		findViewById(R.id.open_member).setOnClickListener(this);

		tempReplayIcon.setOnClickListener(this);
		buyMemberText.setOnClickListener(this);
		buyVideoText.setOnClickListener(this);
		String payText = getIntent().getStringExtra("payText");
		String vipText = getIntent().getStringExtra("vipText");
		// Both texts must be present; if either is empty the layout's default labels stay.
		if (!CommonUtil.isEmpty(payText) && !CommonUtil.isEmpty(vipText)) {
			buyVideoText.setText(payText);
			buyMemberText.setText(vipText);
		}
		findViewById(R.id.img_video_replay).setOnClickListener(this);

		// With a navigation bar, the bottom container's height is reduced by the bar's height.
		if (AppUtil.hasNavigationBar(VideoPlayDetailView.this)) {
			int rightMargin = AppUtil
					.getNavigationBarHeight(VideoPlayDetailView.this);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLayout
					.getLayoutParams();
			lp.height = lp.height - rightMargin;
			bottomLayout.setLayoutParams(lp);
		}
		this.recommendWebView = ((WebView) findViewById(R.id.recommend_webview));
		this.recommendWebView.getSettings().setJavaScriptEnabled(true);
		// Registers JsBridge under jsInterfaceName, which needs JavaScript enabled on the line
		// above.
		recommendWebView.addJavascriptInterface(new JsBridge(), jsInterfaceName);

		this.recommendWebView.setWebChromeClient(new WebChromeClient());
		recommendWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Swipe-to-close: a rightward move longer than a third of the screen width finishes the
		// activity with a left-out animation, e.g. more than 360 px on a 1080 px wide screen.
		this.recommendWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startx = event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					mlock = false;
					break;
				case MotionEvent.ACTION_MOVE:
					float moveX = event.getX();
					if (!mlock && (moveX - startx) > CommonUtil.getScreenWidth() / 3) {
						VideoPlayDetailView.this.finish();
						VideoPlayDetailView.this.overridePendingTransition(
								0, R.anim.activity_left_out);
					}
					break;
				}
				// Returning false leaves the event to the WebView, so the page still scrolls and
				// takes taps.
				return false;
			}
		});

		recommendWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				// 接着表单进行重新发送
				resend.sendToTarget();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				AppUtil.log(logTag, "##finish");
				if (recommendWebView != null
						&& recommendWebView.getSettings() != null) {
					// Network images are blocked in onPageStarted and unblocked here, so the page
					// text loads before its images.
					recommendWebView.getSettings().setBlockNetworkImage(false);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				AppUtil.log(logTag, "##start url = " + url);
				recommendWebView.getSettings().setBlockNetworkImage(true);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 如果dataurl不为"null"
				if (failingUrl.indexOf("file://") != -1
						&& !(("null").equals(failingUrl.substring(7,
								failingUrl.length())))) {
					failingUrl = CommonUtil.getBaseUrl() + failingUrl.substring(7, failingUrl.length());
					handleUrl(failingUrl);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns true on every path (handleUrl always returns true), so the WebView never
				// loads a link itself.
				if (url.startsWith("miralix:download")) {
					downloadCurrentVideo();
				} else if (url.startsWith("miralix:seriesOpenDialog")) {
					// series dialog links are consumed without loading
				} else {
					return handleUrl(url);
				}
				return true;
			}
		});
		loadPage(playUrl, true);
	}

	/**
	 * When connected, loads the current playUrl field with the extra request headers; otherwise
	 * shows the bundled network-anomaly page. Any exception from loading is caught and printed.
	 */
	private void loadPage(String url, boolean clearHistory) {
		try {
			if (CommonUtil.getNetworkState().isConnected()) {
				recommendWebView.loadUrl(playUrl, RequestHeaders.getHeaders());
			} else {
				recommendWebView
						.loadUrl("file:///android_asset/pages/network-anomaly.html");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Repeats loadPage's connectivity check and falls back to the same offline page.
	 */
	public void reloadPage(boolean reload, boolean clearHistory) {
		if (CommonUtil.getNetworkState().isConnected()) {
			loadPage(playUrl, true);
		} else {
			recommendWebView
					.loadUrl("file:///android_asset/pages/network-anomaly.html");
		}
	}

	/**
	 * Starts MainBrowserActivity with the URL and optional title; exceptions from starting it are
	 * caught and printed.
	 */
	public void openBrowser(String url, String title) {
		try {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(MainBrowserActivity.EXTRA_URL, url);
			if (!CommonUtil.isEmpty(title)) {
				bundle.putString(MainBrowserActivity.EXTRA_TITLE, title);
			}
			// The bundle is stored under MainBrowserActivity's class name as the extra key.
			intent.putExtra(MainBrowserActivity.class.getName(), bundle);
			intent.setClass(this, MainBrowserActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the URL to UrlHandler first; its callback either follows up with the next URL it
	 * returns or reloads the page when it returns null.
	 */
	private boolean handleUrl(String url) {
		boolean active = UrlHandler.handle(this, url, new CallBackInterface() {
			@Override
			public Object callBack(Object result) {
				if (result != null) {
					String nextUrl = String.valueOf(result);
					// A returned URL ending in "close_popBrower" is dropped rather than handled
					// again.
					if (!nextUrl.endsWith("close_popBrower")) {
						handleUrl(nextUrl);
					}
				} else {
					reloadPage(true, true);
				}
				return null;
			}
		});
		if (!active) {
			if (url.indexOf("file://") != -1) {
				url = CommonUtil.getBaseUrl() + url.substring(7, url.length());
			}
			playUrl = url;
			openBrowser(url, null);
		}
		return true;
	}

	/**
	 * Collects the ids from the downloaded and downloading lists and compares them with the
	 * current channel's id before starting a new download.
	 */
	private void downloadCurrentVideo() {
		ArrayList<galmevel.h.h> downloadeds = galmevel.m.f.getInstance()
				.getDownloadedEntities();
		ArrayList<galmevel.h.h> downloadings = galmevel.m.f.getInstance()
				.getDownloadingEntities();
		List<Integer> completeIds = new ArrayList<Integer>();
		List<Integer> downloadingIds = new ArrayList<Integer>();
		for (int i = 0; i < downloadeds.size(); i++) {
			int id = downloadeds.get(i).getResItem().getId();
			completeIds.add(id);
		}
		for (int i = 0; i < downloadings.size(); i++) {
			int id = downloadings.get(i).getResItem().getId();
			downloadingIds.add(id);
		}
		// The in-progress check comes first, so an id found in both lists reports "already
		// downloading".
		if (downloadingIds.contains(channel.getId())) {
			CommonUtil.showToast(channel.getName()
					+ getString(R.string.already_downloading), true);
		} else if (completeIds.contains(channel.getId())) {
			CommonUtil.showToast(channel.getName()
					+ getString(R.string.already_downloaded), true);
		} else {
			galmevel.m.f dManager = galmevel.m.f.init(this);
			galmevel.h.h downloadItem = new galmevel.h.h(channel);
			NetworkState networkInfo = CommonUtil.getNetworkState();
			String networkType = networkInfo.getNetworkType();
			// Off Wi-Fi the download starts only when the MONETDownload preference is true, which
			// is the default; the toast text is filled with the network type and channel name.
			if (!"WIFI".equals(networkType)) {
				if (PreferenceUtil.getBoolean("MONETDownload", true)) {
					String toastString = CommonUtil.getResString(R.string.download_video);
					String toastText = String
							.format(toastString, networkType,
									channel.getName());
					dManager.beginDownloadItem(downloadItem);
					CommonUtil.showToast(toastText, true);
				} else {
					// Otherwise the page's cancelActive() is run and the download settings dialog
					// is shown instead.
					recommendWebView.loadUrl("javascript:cancelActive();");
					PlayHelper.showDownloadSettingDialog(this);
				}
			} else {
				dManager.beginDownloadItem(downloadItem);
				CommonUtil.showToast(channel.getName()
						+ getString(R.string.downloading), true);
			}
		}
	}

	/**
	 * Shows the stored urgency notice once: the urgencyWatch flag is cleared whenever it was set
	 * and not in download mode, and the notice appears only if its yyyyMMddHHmmss time is within
	 * twelve hours.
	 */
	public void showUrgencyTip() {
		SharedPreferences sharedPrefer = ApplicationData.globalContext
				.getSharedPreferences("urgencyInfo", 0);
		SharedPreferences.Editor changePrefer = sharedPrefer.edit();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		boolean urgencyWatch = sharedPrefer
				.getBoolean("urgencyWatch", false);
		// The flag is cleared even when the notice turns out to be too old, and the change is
		// written by commit below.
		if (urgencyWatch && !isDownload) {
			changePrefer.putBoolean("urgencyWatch", false);
			String titlePrefer = sharedPrefer.getString(
					"urgencyInfoTitle", "");
			String levelPrefer = sharedPrefer.getString(
					"urgencyInfoLevle", "");
			String contentPrefer = sharedPrefer.getString(
					"urgencyInfoContent", "");
			String timePrefer = sharedPrefer.getString("urgencyInfoTime",
					"");
			// If the stored time does not parse, the age stays at Long.MAX_VALUE and the notice is
			// not shown.
			long ageMillis = Long.MAX_VALUE;
			try {
				ageMillis = new Date().getTime() - df.parse(timePrefer).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Twelve hours is 12 × 60 × 60 × 1000 = 43,200,000 ms; a notice stored 13 hours ago is
			// skipped.
			if (ageMillis <= 12 * 60 * 60 * 1000L) {
				emergentTipText = ((TextView) findViewById(R.id.emergent_tip_content));
				findViewById(R.id.emergent).setVisibility(
						View.VISIBLE);
				// Level "3" shows only the title; levels "2" and "1" show title and content on up
				// to two or three lines.
				if ("3".equals(levelPrefer)) {
					emergentTipText.setText(titlePrefer);
				}
				if ("2".equals(levelPrefer)) {
					emergentTipText.setMaxLines(2);
					emergentTipText.setText("  " + titlePrefer + "\n"
							+ contentPrefer);
				}
				if ("1".equals(levelPrefer)) {
					emergentTipText.setMaxLines(3);
					emergentTipText.setText("  " + titlePrefer + "\n"
							+ contentPrefer);
				}
				this.lastWatchTipIcon = ((ImageView) findViewById(R.id.last_watch_video_tip_right));
				countDownText = ((TextView) findViewById(R.id.count_down));
				this.lastWatchTipIcon.setOnClickListener(this);
				// A daemon timer fires every second after a one-second delay; it runs off the main
				// thread, so it posts to countDownHandler instead of changing views itself.
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = countDown--;
						countDownHandler.sendMessage(message);
					}
				};
				this.countDownTimer = new Timer(true);
				countDownTimer.schedule(task, 1000, 1000);
			}
			// commit writes the cleared urgencyWatch flag synchronously before returning.
			changePrefer.commit();
		}
	}

	/**
	 * Chooses the screen mode from the isDownload extra: download mode uses the base activity's
	 * setup with half-screen mode and gesture hints off, while normal mode sets its own layout,
	 * builds the views and starts in half-screen mode.
	 */
	@Override
	public void onActivityCreate() {
		Intent intent = getIntent();
		playUrl = intent.getStringExtra("playDetail");
		this.isDownload = intent.getBooleanExtra("isDownload", false);
		if (isDownload) {
			super.onActivityCreate();
			isHalfScreenMode = false;
			isShowGestureHint = false;
		} else {
			requestWindowFeature(1);
			setContentView(R.layout.galmevel_activity_extended_player);
			AppUtil.log(logTag, "##onActivityCreate");
			initViews();
			isHalfScreenMode = true;
		}
	}

	/**
	 * The channel extra is read here and again later, so it is expected to be present for every
	 * launch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playerManager = galmevel.m.i.getInstance();
		galmevel.m.i.init(this).registerPlayerInfoListener(this);
		seriesAutoPlayFlag = getIntent()
				.getBooleanExtra("seriesFlag", false);
		channel = (galmevel.c.g) getIntent().getParcelableExtra(
				"channel");
		// Only type-70 channels carry an episode number; for any other type seriesId stays 0.
		if (channel.getType() == 70) {
			seriesId = channel.getSeriesID();
		} else {
			seriesId = 0;
		}
		channelId = channel.getId() + "";
		showUrgencyTip();
		statisticsHelper = StatisticsHelper.getInstance(getApplicationContext());
		AppUtil.addActivity(this);
	}

	/**
	 * Re-reads the channel, sets the orientation from half-screen mode, reconciles the no-wifi
	 * state, and a second later shows the landscape toolbar icons.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isDownload) {
			statisticsHelper.onPageResume(this);
		}
		// onNewIntent may have replaced the intent, so the channel is read again here.
		channel = (galmevel.c.g) getIntent().getParcelableExtra("channel");
		if (!isHalfScreenMode) {
			setRequestedOrientation(0);
		} else {
			setRequestedOrientation(1);
		}
		if (popup != null) {
			popup.dismiss();
		}
		if (recommendWebView != null && !PlayHelper.isActionPending()) {
			recommendWebView.loadUrl("javascript:cancelActive();");
		}
		// no wifi network is promped
		if (NetworkUtil.isNetworkConnected() && !CommonUtil.isWifi()) {
			// If the user chose not to see the prompt, setJudgeMobileNet(false) is called;
			// otherwise judgeMobile is cleared so the next onRestart skips pauseOrResumePlay.
			if (PreferenceUtil.getBoolean("show_wifi_dialog_flag", false)) {
				setJudgeMobileNet(false);
			} else {
				judgeMobile = false;
			}
		}
		// Runs one second later and does nothing unless mVideoFragment is set by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mVideoFragment != null) {
					initIcons();
					if (getResources().getConfiguration().orientation == 2
							&& mVideoFragment != null && !isDownload
							&& iconsReady()) {
						downloadIcon.setVisibility(View.VISIBLE);
						shareIcon.setVisibility(View.VISIBLE);
						if (channel.getType() == 70) {
							moreIcon.setVisibility(View.VISIBLE);
						}
						seriesIcon.setVisibility(View.VISIBLE);
						if (channel.getType() == 70) {
							seriesNextLayout.setVisibility(View.VISIBLE);
						}
						if (PlayHelper.isPaymentRequired()
								|| channel.getType() == 30) {
							downloadIcon.setVisibility(View.GONE);
							shareIcon.setVisibility(View.GONE);
						}
						// An absent downloadState extra defaults to true here, so the download
						// icon stays visible.
						if (!getIntent().getBooleanExtra("downloadState",
								true)) {
							downloadIcon.setVisibility(View.GONE);
						}
					}
				}
			}
		}, 1000);

		dismissAllPops();
		// Reached when returning after the member-purchase browser was opened; the flags are
		// cleared first so the original page opens only once.
		if (isWap && isVip) {
			isWap = false;
			isVip = false;
			originalUrl = getIntent().getStringExtra("originalUrl");
			String curCp = ApplicationData.globalContext.currentCpCode;
			PlayHelper.openOriginalPage(this, originalUrl, curCp, null);
		}
	}

	/**
	 * Landscape (orientation 2) hides the bottom page and shows the toolbar; portrait does the
	 * reverse.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (bottomLayout != null) {
			if (newConfig.orientation == 2) {
				bottomLayout.setVisibility(View.GONE);
				updateControlVisibility(0);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
				updateControlVisibility(1);
			}
		}
	}

	/**
	 * Status 0 shows the landscape toolbar and status 1 hides it and closes open popups, both one
	 * second later; the urgency notice is hidden at once.
	 */
	public void updateControlVisibility(final int status) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mVideoFragment != null) {
					initIcons();
					if (status == 1) {
						if (mVideoFragment != null && iconsReady()) {
							downloadIcon.setVisibility(View.GONE);
							shareIcon.setVisibility(View.GONE);
							moreIcon.setVisibility(View.GONE);
							seriesIcon.setVisibility(View.GONE);
							seriesNextLayout.setVisibility(View.GONE);
						}
						dismissAllPops();
					}
					if (status == 0) {
						if (mVideoFragment != null && iconsReady()) {
							downloadIcon.setVisibility(View.VISIBLE);
							shareIcon.setVisibility(View.VISIBLE);
							seriesIcon.setVisibility(View.VISIBLE);
							if (channel.getType() == 70) {
								moreIcon.setVisibility(View.VISIBLE);
								seriesNextLayout.setVisibility(View.VISIBLE);
							}
							if (PlayHelper.isPaymentRequired()
									|| channel.getType() == 30) {
								downloadIcon.setVisibility(View.GONE);
								shareIcon.setVisibility(View.GONE);
							}
							// Here an absent downloadState extra defaults to false, so the
							// download icon is hidden unless the extra is true.
							if (!getIntent().getBooleanExtra("downloadState",
									false)) {
								downloadIcon.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}, 1000);
		findViewById(R.id.emergent).setVisibility(View.GONE);
	}

	/**
	 * Created on the main thread with the activity, so it updates the countdown views on that
	 * thread.
	 */
	Handler countDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Values above zero are shown as seconds, e.g. 7 appears as "7秒"; 0 hides the notice
			// and cancels the timer.
			if (msg.what > 0) {
				countDownText.setText(msg.what + "秒");
			} else {
				findViewById(R.id.emergent).setVisibility(View.GONE);
				countDownTimer.cancel();
			}
		}
	};

	/**
	 * Tears down the page and popups, then may hand playback to the floating window service.
	 */
	@Override
	public void onDestroy() {
		// The WebView is removed from its parent before destroy() and the field is nulled so that
		// later callbacks skip it.
		if (recommendWebView != null) {
			ViewGroup parent = (ViewGroup) recommendWebView
					.getParent();
			if (parent != null) {
				parent.removeView(recommendWebView);
			}
			recommendWebView.destroy();
			recommendWebView = null;
		}

		dismissAllPops();
		// !isDownload is checked before replayLayer, which exists only when initViews ran; a
		// visible replay layer means playback ended, so no floating window is started.
		if (!PlayHelper.isAppExiting && !isDownload
				&& PreferenceUtil.getBoolean("FLOAT_WINDOW", false)
				&& AppUtil.canShowFloatWindow((Context) this)
				&& replayLayer.getVisibility() == View.GONE) {
			Intent floatingWindowIntent = new Intent(this,
					GalmevelFloatingWindowService.class);
			floatingWindowIntent.putExtra("state",
					getIntent().getBooleanExtra("state", false));
			floatingWindowIntent.putExtra("downloadState",
					getIntent().getBooleanExtra("downloadState", false));
			floatingWindowIntent.putExtra("webUrl", playUrl);
			// The floating window receives the last position reported by onProgressUpdate.
			floatingWindowIntent.putExtra("offset", playbackOffset);
			floatingWindowIntent.putExtra("seriesNum", getIntent()
					.getStringExtra("seriesNum"));
			floatingWindowIntent.putExtra("seriesId", getIntent()
					.getStringExtra("seriesId"));
			floatingWindowIntent.putExtra("channel",
					(Parcelable) getIntent().getParcelableExtra("channel"));
			floatingWindowIntent.putExtra("operation", 100);
			startService(floatingWindowIntent);
		}
		super.onDestroy();
	}

	/**
	 * Toggles between landscape full screen and portrait half screen by checking the current
	 * orientation, switching the fullscreen flag (1024) and the requested orientation, and
	 * updating the toolbar icons.
	 */
	@Override
	public void onPlayerModeChanged() {
		if (getResources().getConfiguration().orientation == 2) {
			getWindow().clearFlags(1024);
			setRequestedOrientation(1);
			if (mVideoFragment != null && iconsReady()) {
				downloadIcon.setVisibility(View.GONE);
				shareIcon.setVisibility(View.GONE);
				moreIcon.setVisibility(View.GONE);
				seriesIcon.setVisibility(View.GONE);
				seriesNextLayout.setVisibility(View.GONE);
			}
			dismissAllPops();
		}

		if (getResources().getConfiguration().orientation == 1) {
			getWindow()
					.setFlags(1024, 1024);
			setRequestedOrientation(0);

			if (mVideoFragment != null && iconsReady()) {
				downloadIcon.setVisibility(View.VISIBLE);
				shareIcon.setVisibility(View.VISIBLE);
				seriesIcon.setVisibility(View.VISIBLE);
				if (channel.getType() == 70) {
					moreIcon.setVisibility(View.VISIBLE);
					seriesNextLayout.setVisibility(View.VISIBLE);
				}
				if (PlayHelper.isPaymentRequired()
						|| channel.getType() == 30) {
					downloadIcon.setVisibility(View.GONE);
					shareIcon.setVisibility(View.GONE);
				}
				// With the state extra true, the download icon is hidden for any channel type
				// other than 70.
				if (getIntent().getBooleanExtra("state", false)
						&& channel.getType() != 70) {
					downloadIcon.setVisibility(View.GONE);
				}
				if (!getIntent().getBooleanExtra("downloadState", false)) {
					downloadIcon.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Calls pauseOrResumePlay on return to the screen unless an earlier step cleared judgeMobile.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (judgeMobile) {
			playerManager.pauseOrResumePlay();
		}
		judgeMobile = true;
	}

	/**
	 * Switches the screen to the new intent: overlays are reset, the page is reloaded from the new
	 * playDetail, and the channel and urgency notice are refreshed.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		judgeMobile = false;
		isForbidden = false;
		// The overlay layers exist only outside download mode.
		if (!isDownload) {
			replayLayer.setVisibility(View.GONE);
			seriesPayLayer.setVisibility(View.GONE);
			watchFreeLayer.setVisibility(View.GONE);
			payLayer.setVisibility(View.GONE);
			if (NetworkUtil.isNetworkConnected() && !CommonUtil.isWifi()) {
				if (PreferenceUtil.getBoolean("show_wifi_dialog_flag", false)) {
					noWifiLayer.setVisibility(View.GONE);
				} else {
					noWifiLayer.setVisibility(View.VISIBLE);
				}
			}
		}
		playUrl = intent.getStringExtra("playDetail");
		loadPage(playUrl, true);
		isHalfScreenMode = true;
		// initChannel is posted 20 ms later instead of being called directly.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initChannel();
			}
		}, 20L);
		showUrgencyTip();
		seriesAutoPlayFlag = getIntent()
				.getBooleanExtra("seriesFlag", false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isDownload) {
			statisticsHelper.onPageStop();
		}
	}

	/**
	 * Handles every registered button by id; each if-block matches a different id, so one click
	 * runs at most one branch.
	 */
	@Override
	public void onClick(View v) {
		// This local channel, read from the current intent, shadows the field for the rest of the
		// method.
		galmevel.c.g channel = (galmevel.c.g) getIntent()
				.getParcelableExtra("channel");
		if (v.getId() == R.id.last_watch_video_tip_right) {
			findViewById(R.id.emergent).setVisibility(View.GONE);
		}
		if (v.getId() == R.id.series_play_next) {
			String numUrl = getIntent().getStringExtra("seriesNum");
			if (!CommonUtil.isEmpty(numUrl)) {
				replayLayer.setVisibility(View.GONE);
				String newUrl = "";
				// With seriesNum "4" the next number is 5; after the query is stripped, splitting
				// on '/' puts the scheme and host in pieces 0–2, so pieces 3–6 plus "#5" form the
				// new target.
				int newNum = Integer.parseInt(numUrl) + 1;
				playUrl = getIntent().getStringExtra("playDetail");
				if (playUrl.contains("?")) {
					playUrl = playUrl.substring(0, playUrl.indexOf("?"));
				}
				String[] span = playUrl.split("/");
				newUrl = span[3] + "/" + span[4] + "/" + span[5] + "/"
						+ span[6] + "#" + newNum;
				// Starting the next episode clears the flag, so a second tap does nothing until a
				// new intent sets it again.
				if (seriesAutoPlayFlag) {
					PlayHelper.playVideo(this, "" + seriesId, "series", ""
							+ newNum, newUrl);
					seriesAutoPlayFlag = false;
				}
			}
		}
		// Opens the member page only when a vipUrl extra exists, and records isVip for the check
		// in onResume.
		if ((v.getId() == R.id.buy_member
				|| v.getId() == R.id.open_member)
				&& !CommonUtil.isEmpty(getIntent().getStringExtra("vipUrl"))) {
			isVip = true;
			String vipUrl = getIntent().getStringExtra("vipUrl");
			Intent openWebBrowser = new Intent(this, MainBrowserActivity.class);
			openWebBrowser.setData(Uri.parse(CommonUtil.getBaseUrl() + vipUrl));
			startActivity(openWebBrowser);
		}
		if (v.getId() == R.id.img_video_replay
				|| v.getId() == R.id.temp_replay) {
			replayLayer.setVisibility(View.GONE);
			payLayer.setVisibility(View.GONE);
			playerManager.play();
		}
		if ((v.getId() == R.id.buy_video || v.getId() == R.id.watch_for_free) && !CommonUtil.isEmpty(getIntent().getStringExtra("payUrl"))) {
			String payUrl = getIntent().getStringExtra("payUrl");
			Intent openWebBrowser = new Intent(this, MainBrowserActivity.class);
			openWebBrowser.setData(Uri.parse(CommonUtil.getBaseUrl() + payUrl));
			startActivity(openWebBrowser);
		}

		if (v.getId() == R.id.share) {
			// Series are looked up by episode number (seriesId), other videos by channel id.
			String searchChannelId = channel.getType() == 70 ? seriesId + ""
					: channelId + "";
			new ShareInfoRequest(this).request(this, searchChannelId, new RequestCallback() {
				@Override
				public void callBack(Object obj) {
					if (obj != null) {
						try {
							JSONObject shareInfo = ((JSONObject) obj)
									.getJSONObject("videoShare");
							String shareUrl = shareInfo.getString("url");
							String shareImage = shareInfo.getString("image");
							String shareTitle = shareInfo.getString("title");
							String shareContent = shareInfo.getString("info");
							// The list is replaced with a new one from buildShareItems, and a new
							// popup is built on each share tap.
							shareItemList.clear();
							shareItemList = AppUtil.buildShareItems(shareUrl, shareImage,
									shareTitle, shareContent);
							sharePopup = new SharePopup(
									VideoPlayDetailView.this, shareItemList);
							sharePopup.show(shareIcon);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		if (v.getId() == R.id.download) {
			// Series offer an episode picker for download; other types download the current video
			// directly.
			if (channel.getType() == 70) {
				loadEpisodeList("download");
			} else {
				downloadCurrentVideo();
			}
		}

		if (v.getId() == R.id.relative_series) {
			if (channel.getType() == 70) {
				loadEpisodeList("series");
			} else {
				// For non-series channels, the related-video list is requested and each entry is
				// turned into a channel for SeriesListPopup.
				final List<galmevel.c.g> channels = new ArrayList<galmevel.c.g>();
				RelatedVideoRequest visitChannelSearch = new RelatedVideoRequest(this);
				visitChannelSearch.request(this, channelId + "", new RequestCallback() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Object obj) {
						if (obj != null) {
							try {
								JSONObject jsonObject = (JSONObject) obj;
								JSONArray videoList = jsonObject
										.getJSONArray("list");
								for (int i = 0; i < videoList.length(); i++) {
									int resId = Integer.parseInt(videoList
											.getJSONObject(i).getString("resId"));
									String resName = videoList.getJSONObject(i)
											.getString("resName");
									String resType = videoList.getJSONObject(i)
											.getString("resType");
									String duration = videoList
											.getJSONObject(i).getString(
													"duration");
									String detailUrl = videoList
											.getJSONObject(i).getString(
													"detailUrl");
									String image = videoList.getJSONObject(i)
											.getString("image");
									String resTypeEnum = videoList
											.getJSONObject(i).getString(
													"resTypeEnum");
									galmevel.c.g mChannel = new galmevel.c.g(
											resId);
									mChannel.setName(resName);
									mChannel.setLogoUrl(image);
									mChannel.setDuration(Integer
											.parseInt(duration));
									mChannel.setType(Integer
											.parseInt(resType));
									mChannel.setDescription(detailUrl);
									mChannel.setTabName(resTypeEnum);
									channels.add(mChannel);
								}
								seriesListPopup = new SeriesListPopup(
										VideoPlayDetailView.this, channels);
								seriesListPopup.show(seriesIcon);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}

		if (v.getId() == R.id.more_setting) {
			settingPopup = new SettingPopup(VideoPlayDetailView.this);
			settingPopup.show(moreIcon);
		}

		if (v.getId() == R.id.galmevel_imgvi_remind_back) {
			finish();
		}
		if (v.getId() == R.id.search_wifi) {
			Intent wifiIntent = new Intent(this, ShortCutWiFiActivity.class);
			startActivity(wifiIntent);
		}
		// Dismisses the no-wifi prompt, calls noWifiPlay, and sets judgeMobile so the next
		// onRestart calls pauseOrResumePlay.
		if (v.getId() == R.id.continued_broadcast) {
			noWifiLayer.setVisibility(View.GONE);
			playerManager.noWifiPlay();
			judgeMobile = true;
		}
	}

	/**
	 * While the player is locked, back does nothing; in landscape half-screen mode it leaves full
	 * screen instead of closing.
	 */
	@Override
	public void onBackPressed() {
		if (mVideoFragment == null || !mVideoFragment.isLocked()) {
			if (isHalfScreenMode
					&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& !isDownload) {
				onPlayerModeChanged();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Requests the episode list for seriesId and shows it in SeriesPopup when type is "series" or
	 * DownloadPopup when it is "download"; any other type builds the list but shows nothing.
	 */
	public void loadEpisodeList(final String type) {
		final List<galmevel.c.g> channels = new ArrayList<galmevel.c.g>();
		SeriesListRequest requestChannelList = new SeriesListRequest(this);
		requestChannelList.request(this, seriesId + "", new RequestCallback() {
			@SuppressLint("NewApi")
			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					try {
						JSONObject jsonObject = (JSONObject) obj;
						JSONArray videoList = jsonObject.getJSONArray("list");
						for (int i = 0; i < videoList.length(); i++) {
							int resId = Integer.parseInt(videoList
									.getJSONObject(i).getString("resId"));
							String resName = videoList.getJSONObject(i)
									.getString("resName");
							String resNum = videoList.getJSONObject(i)
									.getString("resNum");
							boolean vip = videoList.getJSONObject(i)
									.getBoolean("vip");
							String detailUrl = videoList.getJSONObject(i)
									.getString("detailUrl");
							String seriesId = videoList.getJSONObject(i)
									.getString("seriesId");
							// channel here is the activity field, so every episode gets the
							// current channel's logo.
							String imgUrl = channel.getLogoUrl();
							galmevel.c.g mChannel = new galmevel.c.g(resId);
							mChannel.setName(resName);
							mChannel.setLogoUrl(imgUrl);
							mChannel.setDescription(detailUrl);
							mChannel.setSeriesID(Integer.parseInt(resNum));
							mChannel.setSeriesName(seriesId);
							// The vip flag is stored as a price: 1.0 for vip episodes, 0.0
							// otherwise.
							if (vip) {
								mChannel.setPrice(1.0f);
							} else {
								mChannel.setPrice(0.0f);
							}
							channels.add(mChannel);
						}
						if ("series".equals(type)) {
							String seriesNum = getIntent().getStringExtra(
									"seriesNum");
							seriesPopup = new SeriesPopup(
									VideoPlayDetailView.this, channels,
									seriesNum);
							seriesPopup.show(seriesIcon);
						}
						if ("download".equals(type)) {
							downloadPopup = new DownloadPopup(
									VideoPlayDetailView.this, channels);
							downloadPopup.show(downloadIcon);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Called with each progress update; outside download mode it applies the paid-content layers
	 * and handles the end of playback.
	 */
	@Override
	public void onProgressUpdate(galmevel.h.k progress) {
		// Stored even in download mode, so onDestroy always has the latest position.
		playbackOffset = progress.getCurrentTime();
		if (!isDownload) {
			if (PlayHelper.isPaymentRequired()) {
				// Paid type-70 content is stopped at once behind the series pay layer; other paid
				// content plays as a trial.
				if (progress.getResItem().getType() == 70) {
					playerManager.stop();
					seriesPayLayer.setVisibility(View.VISIBLE);
				} else {
					watchFreeLayer.setVisibility(View.VISIBLE);
					payLayer.setVisibility(View.GONE);
					// Once the current time reaches 6 × 60 = 360 in getCurrentTime's units, the
					// trial ends and the pay layer replaces the trial notice.
					if (progress.getCurrentTime() >= 6 * 60) {
						playerManager.stop();
						watchFreeLayer.setVisibility(View.GONE);
						payLayer.setVisibility(View.VISIBLE);
					}
				}
			} else {
				watchFreeLayer.setVisibility(View.GONE);
				payLayer.setVisibility(View.GONE);
			}
			replayLayer.setVisibility(View.GONE);
			// A total time of 0 is skipped, since 0 >= 0 would otherwise count as finished from
			// the first update.
			if (progress.getTotalTime() != 0
					&& progress.getCurrentTime() >= progress.getTotalTime()) {
				playerManager.stop();
				if (PreferenceUtil.getBoolean("isContinueBroadcast", false)) {
					String numUrl = getIntent().getStringExtra("seriesNum");
					String newUrl = "";
					int newNum = 0;
					// Auto-continue needs the isContinueBroadcast preference, a seriesNum extra
					// and seriesAutoPlayFlag; without these the replay layer is shown.
					if (!CommonUtil.isEmpty(numUrl) && seriesAutoPlayFlag) {
						replayLayer.setVisibility(View.GONE);
						newNum = Integer.parseInt(numUrl) + 1;
						playUrl = getIntent().getStringExtra("playDetail");
						if (playUrl.contains("?")) {
							playUrl = playUrl.substring(0,
									playUrl.indexOf("?"));
						}
						String[] span = playUrl.split("/");
						newUrl = span[3] + "/" + span[4] + "/" + span[5] + "/"
								+ span[6] + "#" + newNum;
						if (seriesAutoPlayFlag) {
							PlayHelper.playVideo(this, "" + seriesId,
									"series", "" + newNum, newUrl);
							CommonUtil.showToast(getString(R.string.auto_next_series), true);
							seriesAutoPlayFlag = false;
						}
					} else {
						replayLayer.setVisibility(View.VISIBLE);
					}
				} else {
					// With auto-continue off, the flag is also cleared so the next-episode button
					// cannot start the next episode.
					seriesAutoPlayFlag = false;
					replayLayer.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onPlayerExit(galmevel.h.k arg0) {

	}

	/**
	 * Delegates to playerManager.isLocked().
	 */
	public boolean isPlayerLocked() {
		return playerManager.isLocked();
	}

}
