package com.miralix.android.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.model.GalmevelBean;
import com.miralix.android.view.browser.CHNativeInterface;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

/**
 * 一些WebView的配置在这里统一处理
 * 
 */
public class AbsWebView extends WebView {
	public OnProgressChangedListener progressListener;
	public OnPageFinishedListener pageFinishedListener;
	public OnShouldOverrideUrlListener shouldLoadListener;
	/**
	 * Package-private; assigned through setWebCallback and read only by the bridge's
	 * lockTouchEvent, which checks it for null.
	 */
	ToggleListener webCallback;
	private final String nativeInterfaceName = "CbcNative";
	/**
	 * Kept for the bridge, which reports this context's class name, and for subclasses such as
	 * BaseFontWebView, which read preferences with it.
	 */
	public Context context;

	public AbsWebView(Context context) {
		this(context, null);
	}

	public AbsWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * chromeClient and viewClient are instance field initializers, so they are already set when
	 * this body runs after super(...). configureSettings calls overridable hooks from here, before
	 * a subclass's own fields are initialized, so overrides should return constants.
	 */
	public AbsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		syncCookies();
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		configureSettings(context, getSettings());
		bindChromeClient(this, chromeClient);
		bindViewClient(this, viewClient);
		// Each method annotated with @JavascriptInterface becomes callable from page scripts as
		// CbcNative.methodName. Calls arrive off the main thread, which is why showNetworkAnomaly
		// posts its work.
		addJavascriptInterface(new CHNativeInterface() {

			@Override
			@JavascriptInterface
			public void getHtmlBiInfo(String content) {
				// The content is parsed as JSON into GalmevelBean and posted with the hosting
				// context's class name as its source.
				GalmevelBean galmevelInfo = JsonUtil.fromJson(content, GalmevelBean.class);
				AnalyticsUtil.postBeanEvent(galmevelInfo, "analytics_event", AbsWebView.this.context.getClass().getName());
			}

			@Override
			@JavascriptInterface
			public void getAudioStatus(String func) {
			}

			@Override
			@JavascriptInterface
			public void showNetworkAnomaly() {
				// This loads the local error page without request headers, on the main thread: page
				// scripts call in on the bridge thread.
				post(new Runnable() {
					@Override
					public void run() {
						loadUrl("file:///android_asset/pages/network-anomaly.html");
					}
				});
			}

			@Override
			@JavascriptInterface
			public void changeTitle(String title) {
			}

			@Override
			@JavascriptInterface
			public void lockTouchEvent() {
				if (webCallback != null) {
					webCallback.setLoading(true);
				}
			}
		}, nativeInterfaceName);
	}

	/**
	 * 初始化webview内部参数
	 * 
	 * @param ctx
	 * @param settings
	 */
	public void configureSettings(Context ctx, WebSettings settings) {
		requestFocusFromTouch();
		// Each hook is read once here, so changing what a hook returns later has no effect unless
		// configureSettings runs again.
		settings.setJavaScriptEnabled(isJavaScriptEnabled());
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setBuiltInZoomControls(false);
		settings.setCacheMode(getCacheMode());
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setDomStorageEnabled(isDomStorageEnabled());
		settings.setBlockNetworkImage(isBlockNetworkImage());
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(isUseWideViewPort());
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// These three hidden interfaces exist from API 11 to 18; they are removed there.
		if (android.os.Build.VERSION.SDK_INT >= 11 && android.os.Build.VERSION.SDK_INT <= 18) {
			removeJavascriptInterface("searchBoxJavaBridge_");
			removeJavascriptInterface("accessibility");
			removeJavascriptInterface("accessibilityTraversal");
		}
		// Images load automatically only on API 19 and above; below that the setting is false.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}

		if (android.os.Build.VERSION.SDK_INT >= 17) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		// Guarded because the extension getter may return null; the scrollbars are hidden only
		// when it returns an object.
		if (null != getX5WebViewExtension()) {
			getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
			getX5WebViewExtension().setVerticalScrollBarEnabled(false);
		}
	}

	/**
	 * 设置显示webview页面
	 * 
	 * @param webView
	 * @param chromeClient
	 */
	public void bindChromeClient(WebView webView, WebChromeClient chromeClient) {
		setWebChromeClient(chromeClient);
	}

	/**
	 * 设置进行页面管理
	 * 
	 * @param webView
	 * @param viewClient
	 */
	public void bindViewClient(WebView webView, WebViewClient viewClient) {
		setWebViewClient(viewClient);
	}

	/**
	 * 加载页面 默认使用{@linkplain RequestHeaders}中的headers
	 * 
	 * @param url
	 */
	public void loadPage(String url) {
		loadPageWithOptionalHeaders(url, true);
	}

	/**
	 * A null map selects the headerless loadUrl overload, while any non-null map, even an empty
	 * one, goes through the header overload.
	 */
	public void loadPageWithHeaders(String url, Map<String, String> headers) {
		if (headers == null) {
			loadUrl(url);
		} else {
			loadUrl(url, headers);
		}
	}

	/**
	 * With addHeaders true, the shared RequestHeaders map is fetched at call time, so later header
	 * changes reach the next load. With false, null is passed and the page loads without headers.
	 */
	public void loadPageWithOptionalHeaders(String url, boolean addHeaders) {
		Map<String, String> headers = addHeaders ? RequestHeaders.getHeaders() : null;
		loadPageWithHeaders(url, headers);
	}

	public boolean isJavaScriptEnabled() {
		return true;
	}

	public int getCacheMode() {
		return WebSettings.LOAD_DEFAULT;
	}

	public boolean isDomStorageEnabled() {
		return true;
	}

	public boolean isBlockNetworkImage() {
		return false;
	}

	public boolean isUseWideViewPort() {
		return true;
	}

	/**
	 * 同步sessionid到cookie中
	 */
	public void syncCookies() {
		CookieSyncManager.createInstance(ApplicationData.globalContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Writes one cookie, "sessionid=" followed by the current session id, for the app's server
		// address and then syncs. It runs at construction and again on every onResume, so a
		// session changed while paused reaches the web content.
		cookieManager.setCookie(AppUtils.getAddress(), "sessionid=" + ApplicationData.globalContext.getUserManager().getSessionId());
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onResume() {
		super.onResume();
		syncCookies();
	}

	public void setOnPageChangeListener(OnProgressChangedListener listener) {
		this.progressListener = listener;
	}

	public void setOnPageFinishedListener(OnPageFinishedListener listener) {
		this.pageFinishedListener = listener;
	}

	/**
	 * 设置Webview回调
	 * 
	 * @param toggleListener
	 */
	public void setWebCallback(ToggleListener toggleListener) {
		this.webCallback = toggleListener;
	}

	public void setWebShouldLoadListener(OnShouldOverrideUrlListener listener) {
		this.shouldLoadListener = listener;
	}

	/**
	 * Only progress is forwarded to a listener; the icon and title callbacks just call super.
	 */
	WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (progressListener != null) {
				progressListener.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	};

	WebViewClient viewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// BaseFontWebView registers itself here to reapply its font size after each load.
			if (pageFinishedListener != null)
				pageFinishedListener.onPageFinished2(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// When a listener is set and returns true, this method returns true and the WebView
			// does not navigate to the URL. A false answer, or no listener, falls back to the
			// default handling.
			if (shouldLoadListener != null) {
				if (!shouldLoadListener.shouldOverrideUrl(view, url)) {
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			super.onReceivedError(view, request, error);
			final String failingUrl = request.getUrl().toString();
			final String weburl = view.getUrl();
			Log.d("jdoe",
					"error.getErrorCode()=" + error.getErrorCode());
			Log.d("jdoe", "error.url=" + failingUrl);
			Log.d("jdoe", "error.weburl=" + weburl);
			// 跳到网络异常页面
			if (weburl != null && (weburl.startsWith("file://")
					||failingUrl.endsWith(weburl))) {
				loadPageWithOptionalHeaders("file:///android_asset/pages/network-anomaly.html",
						false);
			}
		}
	};

	public interface OnPageFinishedListener {
		void onPageFinished2(WebView view, String url);
	}

	public interface OnProgressChangedListener {
		void onProgressChanged(WebView view, int newProgress);
	}

	public interface OnShouldOverrideUrlListener {
		boolean shouldOverrideUrl(WebView view, String url);
	}

}
