/*
 * Shows a web page in a WebView, with address, title, icon, auth flag, id and type read from
 * intent extras in initView. initView must run before initData, which configures the webView that
 * initView finds. Navigations go through handleUrl, which lets UrlSchemeHandler claim a URL first
 * and otherwise stores it in the url field and loads it via loadPage. A custom WebChromeClient
 * moves fullscreen video between two containers and flips orientation. onDestroy tears the WebView
 * down and writes a history record.
 */
package com.miralix.android.view.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.request.HistoryTask;
import com.miralix.android.view.browser.UrlSchemeHandler;

/**
 * 爱奇艺
 * 
 */
public class IqiyiPlayDetailActivity extends BaseActivity {
	private TextView titleView;
	private ImageView rightButton;
	private WebView webView;
	private String url;
	private String title;
	private String icon;
	private boolean auth;
	private String id;
	private int type;
	private boolean initialized = false;
	private FrameLayout webContainer, videoContainer;

	@Override
	public void onClick(View v) {

	}


	/**
	 * Loads the url field, not the parameter, so callers set this.url first; with no connection it
	 * shows the bundled network-anomaly page, and failures are only printed.
	 */
	private void loadPage(String url, boolean showFullScreen) {
		try {
			if (AppUtils.getNetworkState().isConnected()) {
				webView.loadUrl(this.url, RequestHeaders.getHeaders());
			} else {
				webView.loadUrl("file:///android_asset/pages/network-anomaly.html");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns true, so when called from shouldOverrideUrlLoading the WebView never loads
	 * the URL itself; this method loads it through loadPage instead.
	 */
	private boolean handleUrl(String url) {
		boolean ret = UrlSchemeHandler.handleUrl(this, url,
				new CallBackInterface() {
					@Override
					public Object callBack(Object urlObj) {
						String url = null;
						if (urlObj != null) {
							url = String.valueOf(urlObj);
							// A non-null result is handled as a new URL unless it ends with
							// close_popBrower; a null result reloads the current page.
							if (!url.endsWith("close_popBrower")) {
								handleUrl(url);
							}
						} else {
							reloadPage(true, true);
						}
						return null;
					}
				});
		if (!ret) {
			if (url.indexOf("file://") != -1) {
				String relativePath = url.substring(7, url.length());
				String mainPath = AppUtils.getAddress();
				url = mainPath + relativePath;
			}
			this.url = url;
			loadPage(url, true);
		}
		return true;

	}

	public void onClickButtonBack(View v) {
		onBackPressed();
		AnalyticsUtil.postEvent("analytics_event",
				IqiyiPlayDetailActivity.class.getName(),
				"EVENT_VIDEO_DETAIL_BACK");
	}

	public void onClickButtonRight(View v) {
		finish();
		AnalyticsUtil.postEvent("analytics_event",
				IqiyiPlayDetailActivity.class.getName(),
				"EVENT_VIDEO_DETAIL_CLOSE");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The WebView is stopped and detached from its container before destroy(); history is
		// saved afterwards from fields that are still set.
		try {
			if (webView != null) {
				webView.stopLoading();
				webContainer.removeView(webView);
				webView.removeAllViews();
				webView.destroy();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		saveHistory();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reloads the stored url; the new intent's extras are not read.
		loadPage(url, true);
	}

	@Override
	protected void onPause() {
		// The WebView is paused with the activity and resumed in onResume after the activity
		// resumes.
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	public void onClickIqiyiClose(View v) {
		finish();
	}

	public void reloadPage(boolean forceLoad, boolean forceRequest) {
		if (!AppUtils.getNetworkState().isConnected()) {
			webView.loadUrl("file:///android_asset/pages/network-anomaly.html");
			return;
		}

		loadPage(this.url, true);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_iqiyi;
	}

	@Override
	protected void initView() {
		url = getIntent().getStringExtra("iqiyi_url");
		title = getIntent().getStringExtra("iqiyi_title");
		icon = getIntent().getStringExtra("iqiyi_icon");
		auth = getIntent().getBooleanExtra("iqiyi_auth", false);
		id = getIntent().getStringExtra("iqiyi_id");
		type = getIntent().getIntExtra("iqiyi_type", 1);

		// The title bar is set up only when auth is true; otherwise titleView and rightButton stay
		// null.
		if (auth) {
			titleView = (TextView) findViewById(R.id.sub_title_tv);
			rightButton = (ImageView) findViewById(R.id.sub_title_button_right);
			titleView.setTextSize(18);
			String titleName;
			// Titles over 10 characters are cut to 9 plus an ellipsis, e.g. a 12-character title
			// becomes its first 9 characters followed by "...".
			if (title.length() > 10) {
				titleName = title.substring(0, 9) + "...";
			} else {
				titleName = title;
			}
			titleView.setText(titleName);
			rightButton.setVisibility(View.VISIBLE);

		}
		webView = (WebView) findViewById(R.id.iqiyi_play_detail);
		webContainer = (FrameLayout) findViewById(R.id.iqiyi_webView_layout);
		videoContainer = (FrameLayout) findViewById(R.id.fl_video);
	}

	@Override
	protected void initData() {
		// Mixed content mode exists from Lollipop on; compatibility mode lets an https page load
		// some http resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(
			WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new FullscreenChromeClient());

		webView.getSettings().setRenderPriority(RenderPriority.HIGH);
		webView.setWebViewClient(new WebViewClient()

		{
			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				// Form resubmission is always accepted by sending the resend message.
				resend.sendToTarget();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Network images are blocked in onPageStarted and unblocked here, so page text
				// renders before images load.
				if (webView != null && webView.getSettings() != null) {
					webView.getSettings().setBlockNetworkImage(false);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webView.getSettings().setBlockNetworkImage(true);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (failingUrl.indexOf("file://") != -1) {
					if ("null".equals(failingUrl.substring(7,
							failingUrl.length())))
						return;
					String relativePath = failingUrl.substring(7,
							failingUrl.length());
					String mainPath = AppUtils.getAddress();
					failingUrl = mainPath + relativePath;
					handleUrl(failingUrl);
				}
			}


			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// the default handling cancels the load on certificate errors
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links go to handleUrl only when the hit test found an element,
				// such as a tapped link. With UNKNOWN_TYPE the WebView loads them itself, and any
				// non-http scheme is swallowed by returning true.
				final HitTestResult hitResult = webView.getHitTestResult();
				if (hitResult == null) {
					return false;
				}
				int hitType = hitResult.getType();
				if (url.startsWith("http")) {
					if (hitType != HitTestResult.UNKNOWN_TYPE) {
						return handleUrl(url);
					} else {
						return false;
					}
				}
				return true;
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not done in the WebView; the URL is handed to whichever app
				// handles ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		loadPage(url, true);

	}

	/**
	 * onShowCustomView hides webContainer, puts the video view into videoContainer and keeps the
	 * callback. onHideCustomView reverses this and tells the callback the view is gone.
	 */
	class FullscreenChromeClient extends WebChromeClient {

		private WebChromeClient.CustomViewCallback viewCallback;

		@Override
		public void onHideCustomView() {
			toggleFullScreen();
			if (viewCallback != null) {
				viewCallback.onCustomViewHidden();
			}
			webContainer.setVisibility(View.VISIBLE);
			videoContainer.removeAllViews();
			videoContainer.setVisibility(View.GONE);
			super.onHideCustomView();
		}

		@Override
		public void onShowCustomView(View view,
				CustomViewCallback callback) {
			toggleFullScreen();
			webContainer.setVisibility(View.GONE);
			videoContainer.setVisibility(View.VISIBLE);
			videoContainer.addView(view);
			viewCallback = callback;
			super.onShowCustomView(view, callback);

		}
	}

	/**
	 * Chooses direction from the current orientation, not a flag. Portrait goes to landscape with
	 * the fullscreen flag and no title bar; any other orientation goes back to portrait with both
	 * restored.
	 */
	private void toggleFullScreen() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			findViewById(R.id.cbc_title_layout).setVisibility(View.GONE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			findViewById(R.id.cbc_title_layout).setVisibility(View.VISIBLE);
		}
	}

	private void saveHistory() {
		// Records the page as a WEBURL entry stamped with the current time, with zero offset and
		// duration and an empty series item id.
		HistoryInfo historyInfo = new HistoryInfo();
		historyInfo.setVideoId(id);
		historyInfo.setObjectName(title);
		long millis = System.currentTimeMillis();
		historyInfo.setTime(millis);
		historyInfo.setVideoUrl(url);
		historyInfo.setImgUrl(icon);
		historyInfo.setResType("WEBURL");
		historyInfo.setOffset(0);
		historyInfo.setDuration(0);
		historyInfo.setSeriesItemId("");
		// type 1 maps to cp -2 and any other type to -3.
		historyInfo
				.setCp(type == 1 ? -2
						: -3);
		HistoryTask historyTask = new HistoryTask(null);
		historyTask.addHistory(historyInfo);
	}

}
