/*
 * Shows a video detail screen: a WebView with the page from the "webUrl" extra and, above it,
 * either a PlayerFragment in frame_v or a pay overlay, as PlaybackUtils.isNeedPay() decides. Links
 * in the page go through handleUrl, which first offers them to UrlSchemeHandler and otherwise
 * hands them to MainBrowserActivity and finishes this activity. Orientation changes resize the
 * player container to full screen or to a 4:3 box and hide or show the web layout. onCreate must
 * find every view before initWebView and setupVideoView run, because both use them. On destroy,
 * unfinished playback may be handed to BestvFloatingWindowService.
 */
package com.miralix.android.view.bestvplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestv.app.util.AndroidTool;
import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.server.BestvFloatingWindowService;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.UrlSchemeHandler;

/**
 * 进入BestVideo视频播放页面
 */
public class BestVideoActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	/**
	 * Page shown in the WebView; it is also passed on as "webUrl" to the player fragment and the
	 * floating window, and handleUrl replaces it before opening the external browser.
	 */
	private String currentUrl;

	/**
	 * Non-null only while the video is playable; setLandscapeLayout and setPortraitLayout use it
	 * without a null check, while onBackPressed and onConfigurationChanged check it first.
	 */
	private PlayerFragment playerFragment;

	private LinearLayout webLayout;
	private FrameLayout playerContainer;
	/**
	 * Covers the player area with the buy buttons; setupVideoView shows it exactly when it hides
	 * playerContainer, and the reverse.
	 */
	private FrameLayout payOverlay;
	/**
	 * Set only by the two layout methods; onBackPressed reads it to turn back to portrait instead
	 * of leaving.
	 */
	public Boolean isLandscape = false;

	private String videoTitle;
	private String videoId;
	private String fdnCode;
	private String seriesId;

	private TextView buyVideoText;// 按单片付费
	private TextView buyMemberText;// 按会员付费
	private ImageView backButton;
	private TextView titleText;
	/**
	 * Start position as a string from the intent, handed to the fragment unchanged.
	 */
	private String offset;
	private String payText;
	private String vipText;
	private String imageUrl;
	private String seriesNum;
	/**
	 * Raw X of the last ACTION_DOWN on the WebView, the origin for the swipe-to-close check.
	 */
	private float touchStartX = 0;
	private boolean isSwiping = false;

	/**
	 * Set when a buy button opens the browser; onResume clears it once and restarts playback from
	 * "originalUrl".
	 */
	private boolean returningFromPurchase = false;
	/**
	 * Records whether setupVideoView last attached a player fragment.
	 */
	private boolean fragmentShown = false;

	/**
	 * Loads currentUrl with the extra headers from RequestHeaders when the network is up,
	 * otherwise the bundled network-anomaly page; an exception is only printed, leaving the
	 * WebView as it was.
	 */
	private void loadWebPage(String url, boolean reset) {
		try {
			if (AppUtils.getNetworkState().isConnected()) {
				webView.loadUrl(currentUrl, RequestHeaders.getHeaders());
			} else {
				webView.loadUrl("file:///android_asset/pages/network-anomaly.html");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offers the URL to UrlSchemeHandler first. Only when that returns false is the URL rebased,
	 * if it is a file URL, and opened in MainBrowserActivity, which also finishes this activity.
	 * Always returns true, so shouldOverrideUrlLoading never lets the WebView follow a link
	 * itself.
	 */
	private boolean handleUrl(String url) {
		if (!UrlSchemeHandler.handleUrl(this, url, new CallBackInterface() {

			@Override
			public Object callBack(Object result) {
				// A non-null result is treated as a new URL and fed back into handleUrl, unless it
				// ends with "close_popBrower"; a null result reloads the current page through
				// onNetworkRetry.
				if (result != null) {
					String str = String.valueOf(result);
					if (!str.endsWith("close_popBrower")) {
						handleUrl(str);
					}
				} else {
					onNetworkRetry(true, true);
				}
				return null;
			}
		})) {
			if (url.indexOf("file://") != -1) {
				url = AppUtils.getAddress() + url.substring("file://".length(), url.length());
			}
			this.currentUrl = url;
			openBrowser(currentUrl, null);
		}
		return true;
	}

	/**
	 * Reads the video extras from the current intent and chooses between the pay overlay and a new
	 * PlayerFragment. It runs from onCreate and again from onNewIntent, so each call removes or
	 * replaces whatever fragment the previous call attached.
	 */
	private void setupVideoView() {
		videoTitle = getIntent().getStringExtra("title");
		fdnCode = getIntent().getStringExtra("fdn_code");
		videoId = getIntent().getStringExtra("videoId");
		offset = getIntent().getStringExtra("offset");
		payText = getIntent().getStringExtra("payText");
		vipText = getIntent().getStringExtra("vipText");
		imageUrl = getIntent().getStringExtra("image");
		seriesId = getIntent().getStringExtra("seriesId");
		seriesNum = getIntent().getStringExtra("seriesNum");
		// The buy button labels are replaced only when both extras are non-empty; otherwise the
		// layout's own texts stay.
		if (!AppUtils.isEmpty(payText) && !AppUtils.isEmpty(vipText)) {
			buyVideoText.setText(payText);
			buyMemberText.setText(vipText);
		}
		// isNeedPay判断
		if (PlaybackUtils.isNeedPay()) {
			playerContainer.setVisibility(View.GONE);
			titleText.setText(videoTitle);
			payOverlay.setVisibility(View.VISIBLE);
			buyVideoText.setOnClickListener(this);
			backButton.setOnClickListener(this);
			buyMemberText.setOnClickListener(this);

			// Removing the fragment and nulling the field makes onDestroy, onBackPressed and
			// onConfigurationChanged skip all player handling while payment is needed.
			if (playerFragment != null) {
				getFragmentManager().beginTransaction().remove(playerFragment).commit();
				playerFragment = null;
			}
			fragmentShown = false;
			return;
		} else {
			// A fresh fragment is built on each call; replace() below swaps out any fragment
			// already in frame_v.
			playerFragment = new PlayerFragment();
			playerContainer.setVisibility(View.VISIBLE);
			payOverlay.setVisibility(View.GONE);
			Bundle bundle = new Bundle();
			bundle.putString("title", videoTitle);
			bundle.putString("fdn_code", fdnCode);
			bundle.putString("videoId", videoId);
			bundle.putString("offset", offset);
			bundle.putString("imageUrl", imageUrl);
			bundle.putString("seriesId", seriesId);
			bundle.putString("seriesNum", seriesNum);
			// 添加webUrl传递到FragmentArgument
			bundle.putString("webUrl", currentUrl);
			fragmentShown = true;
			playerFragment.setArguments(bundle);
			getFragmentManager().beginTransaction().replace(R.id.frame_v, playerFragment).commit();
		}
	}

	private void initWebView() {
		// Falls back to a fixed detail page when the intent carries no "webUrl".
		if (AppUtils.isEmpty(currentUrl)) {
			currentUrl = "http://video.example/android/detail/transcoded/79647?subId=8";
		}
		webView = (WebView) findViewById(R.id.best_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Swipe-to-close: the listener always returns false, so the WebView still receives every
		// touch and keeps scrolling normally.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (!isSwiping) {
						// A rightward drift of more than a third of the screen closes the page; on
						// a 1080 px wide screen that is more than 360 px from the down point.
						if ((event.getX() - touchStartX) > AppUtils.getScreenWidth() / 3) {
							BestVideoActivity.this.finish();
							overridePendingTransition(0, R.anim.activity_left_out);
							return false;
						}
					}
					break;
				case MotionEvent.ACTION_DOWN:
					touchStartX = event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					isSwiping = false;
					return false;
				}
				return false;
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Network images stay blocked from onPageStarted until here, so they load only
				// after the page has finished.
				webView.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webView.getSettings().setBlockNetworkImage(true);
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				/** 拦截表单二次提交 */
				resend.sendToTarget();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Only failed file URLs are handled: a path of "null" is ignored, and any other
				// path is rebased onto the app address and routed through handleUrl, which leaves
				// this activity.
				if (failingUrl.indexOf("file://") != -1) {
					String path = failingUrl.substring("file://".length(), failingUrl.length());
					if ("null".equals(path)) {
						return;
					}
					path = failingUrl.substring("file://".length(), failingUrl.length());
					failingUrl = AppUtils.getAddress() + path;
					handleUrl(failingUrl);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrl(url);
			}
		});
		loadWebPage(currentUrl, true);
	}

	/**
	 * Stretches the player container to the full display size, hides the web page and shows the
	 * fragment's lock control; playerFragment must be non-null here.
	 */
	private void setLandscapeLayout() {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight;
		Log.e("", "land   " + screenWidth + ", " + screenHeight);
		playerContainer.setLayoutParams(layoutParams);
		webLayout.setVisibility(View.GONE);
		this.playerFragment.setLockVisible(true);
		isLandscape = true;
	}

	private void setPortraitLayout() {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
		layoutParams.width = screenWidth;
		// Keeps a 4:3 box in portrait: a width of 1080 gives a height of 1080 * 3 / 4 = 810.
		layoutParams.height = screenWidth * 3 / 4;
		Log.e("", "port   " + screenWidth + ", " + (screenWidth * screenWidth / screenHeight));
		playerContainer.setLayoutParams(layoutParams);
		webLayout.setVisibility(View.VISIBLE);
		this.playerFragment.setLockVisible(false);
		isLandscape = false;
	}

	/**
	 * Applies the landscape layout right away instead of waiting for onConfigurationChanged.
	 */
	public void enterLandscape() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setLandscapeLayout();
	}

	/**
	 * Reuses a running MainBrowserActivity through openUrl, or else starts one with the URL and
	 * optional close value in a bundle keyed by its class name. Either way this activity finishes;
	 * if an exception is thrown, it is printed and this activity stays open.
	 */
	public void openBrowser(String url, String value) {
		try {
			if (MainBrowserActivity.getInstance() == null) {
				Intent browserIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString(MainBrowserActivity.urlKey, url);
				if (!AppUtils.isEmpty(value)) {
					bundle.putString(MainBrowserActivity.closeKey, value);
				}
				browserIntent.putExtra(MainBrowserActivity.class.getName(), bundle);
				browserIntent.setClass(this, MainBrowserActivity.class);
				this.startActivity(browserIntent);
			} else {
				MainBrowserActivity.getInstance().openUrl(url);
			}
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the offline page when there is no connection, otherwise reloads currentUrl through
	 * loadWebPage.
	 */
	public void onNetworkRetry(boolean isFirstLaunchNetworkError, boolean isHomePage) {
		if (!AppUtils.getNetworkState().isConnected()) {
			webView.loadUrl("file:///android_asset/pages/network-anomaly.html");
		} else {
			loadWebPage(currentUrl, true);
		}
	}

	public void enterPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setPortraitLayout();
	}

	@Override
	public void onBackPressed() {
		// In landscape with a player, the first Back returns to portrait; only a second Back
		// leaves the activity.
		if (isLandscape && playerFragment != null) {
			enterPortrait();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Each buy button opens MainBrowserActivity with the app address plus the pay or vip path
		// from the intent as its data, and sets the flag that onResume uses to restart playback.
		if (v.getId() == R.id.buy_video) {
			returningFromPurchase = true;
			String payUrl = getIntent().getStringExtra("payUrl");
			Intent mainBrowserIntent = new Intent(this, MainBrowserActivity.class);
			mainBrowserIntent.setData(Uri.parse(AppUtils.getAddress() + payUrl));
			this.startActivity(mainBrowserIntent);
		}
		if (v.getId() == R.id.buy_member) {
			returningFromPurchase = true;
			String vipUrl = getIntent().getStringExtra("vipUrl");
			Intent mainBrowserIntent = new Intent(this, MainBrowserActivity.class);
			mainBrowserIntent.setData(Uri.parse(AppUtils.getAddress() + vipUrl));
			this.startActivity(mainBrowserIntent);
		}
		if (v.getId() == R.id.galmevel_imgvi_remind_back) {
			this.finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Full screen follows the new orientation in every case; the container is resized only
		// when a player fragment exists, since the pay overlay has none.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			AndroidTool.fullScreen(this, true);
			if (playerFragment != null) {
				setLandscapeLayout();
			}
		} else {
			AndroidTool.fullScreen(this, false);
			if (playerFragment != null) {
				setPortraitLayout();
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Android window feature must be requested before setContentView, and the view lookups
		// below must precede initWebView and setupVideoView, which use them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_best);
		playerContainer = (FrameLayout) findViewById(R.id.frame_v);
		payOverlay = (FrameLayout) findViewById(R.id.pay_above_page);
		webLayout = (LinearLayout) findViewById(R.id.best_web_layout);
		buyVideoText = (TextView) findViewById(R.id.buy_video);
		backButton = (ImageView) findViewById(R.id.galmevel_imgvi_remind_back);
		buyMemberText = (TextView) findViewById(R.id.buy_member);
		titleText = (TextView) findViewById(R.id.galmevel_textView_video_name);
		// Read before initWebView so that its default page applies only when the extra is missing.
		currentUrl = getIntent().getStringExtra("webUrl");
		initWebView();
		setupVideoView();
	}

	@Override
	protected void onDestroy() {
		// Clears the global content provider code on every exit, before the floating window
		// decision.
		ApplicationData.globalContext.currentCpCode = 0;
		// Playback moves to the floating window only when the preference is on, neither side
		// suppresses it, and the video has not finished. It resumes there from offset.
		if (!PlaybackUtils.needPay && playerFragment != null && !playerFragment.hasError
				&& PreferenceUtil.getBoolean("FLOAT_WINDOW", false)) {
			if (!playerFragment.isComplete()) {
				Intent floatingWindowIntent = new Intent(this, BestvFloatingWindowService.class);
				floatingWindowIntent.putExtra("fdn_code", fdnCode);
				floatingWindowIntent.putExtra("videoId", videoId);
				floatingWindowIntent.putExtra("webUrl", currentUrl);
				// Uses the fragment's live offset rather than the offset field from the intent, so
				// the floating window continues from where playback stopped.
				floatingWindowIntent.putExtra("offset", playerFragment.offset);
				floatingWindowIntent.putExtra("title", videoTitle);
				floatingWindowIntent.putExtra("imageUrl", imageUrl);
				floatingWindowIntent.putExtra("seriesNum", seriesNum);
				floatingWindowIntent.putExtra("seriesId", seriesId);
				floatingWindowIntent.putExtra("operation", 100);
				startService(floatingWindowIntent);
			}
		}
		super.onDestroy();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls in setupVideoView, onClick and onResume see the
		// new extras.
		setIntent(intent);
		String webUrl = getIntent().getStringExtra("webUrl");
		// An empty "webUrl" keeps the current page; the player is rebuilt and the page reloaded
		// either way.
		if (!AppUtils.isEmpty(webUrl)) {
			currentUrl = webUrl;
		}
		setupVideoView();
		loadWebPage(currentUrl, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs once per purchase trip, because the flag is cleared first; an empty "originalUrl"
		// leaves playback unchanged.
		if (returningFromPurchase) {
			returningFromPurchase = false;
			String originalUrl = getIntent().getStringExtra("originalUrl");
			if (!AppUtils.isEmpty(originalUrl)) {
				ApplicationData.globalContext.currentCpCode = -1;
				PlaybackUtils.playSeriesVideo(this, originalUrl, ApplicationData.globalContext.currentCpCode, null);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
