/*
 * WebView subclass that turns on JavaScript, default caching and narrow-column layout when
 * inflated with attributes. It also remembers the last non-local URL it loaded. initWebClient
 * installs clients that start a call for tel: links and hand weixin pay links and downloads to
 * view intents. Those clients also reload the remembered URL for the flush-page link and route
 * every other link back through the overriding loadUrl.
 */
package com.miralix.tvgeek.widget.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YzWebView extends WebView {
	/** 当前加载的URL */
	private String mUrl;

	Context mContext;

	public YzWebView(Context context) {
		super(context);
		mContext = context;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public YzWebView(Context context, AttributeSet attrs) {
		// Only this attribute constructor applies the settings below; the one-argument constructor
		// keeps the WebView defaults.
		super(context, attrs);
		mContext = context;
		// 支持javascript
		getSettings().setJavaScriptEnabled(true);
		getSettings().setSaveFormData(false);
		getSettings().setBuiltInZoomControls(false);
		requestFocusFromTouch();
		getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	public void initWebClient() {
		this.setWebViewClient(new WebViewClient() {
			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				// Resends form data on reload without asking.
				resend.sendToTarget();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Failed loads show the bundled network-anomaly page. Its file URL is not stored
				// in mUrl.
				loadUrl("file:///android_asset/pages/network-anomaly.html");
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					String url) {
				Log.e("TAG", "重定向的URL---" + url);
				view.clearFocus();
				// tel: and weixin pay links start external activities. A failure to start is
				// swallowed, and the link is still consumed.
				if (url.startsWith("tel:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse(url));
						mContext.startActivity(intent);
					} catch (Exception ex) {
					}
					return true;
				} else if (url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					try {
						mContext.startActivity(intent);
					} catch (Exception ex) {
					}
					return true;
				}
				// The flush-page link reloads mUrl, or uses the WebView's own reload when no URL
				// has been recorded yet.
				if (url.startsWith("dxkyd:flushPage")) {
					if (mUrl == null) {
						view.reload();
						return true;
					}
					url = mUrl;// 如果要flushPage 则直接加載当前url
				} else {// 在这儿加载对应的 的连接
					// Any other URL goes to SpecialLabelHandle first, whose callback loads
					// whatever URL it returns.
					if (SpecialLabelHandle.isSpecialLabel(mContext, url,
							new CallBackInterface() {
								@Override
								public Object callBack(Object arg) {
									if (arg != null) {
										String toUrl = String.valueOf(arg);
										loadUrl(toUrl);
									}
									return null;
								}
							} )) {
						return true;
					}
				}
				// Each remaining URL goes through the overriding loadUrl, so mUrl stays current.
				// Returning true stops the WebView from loading it a second time.
				loadUrl(url);
				return true;
			}
		});

		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

		this.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Downloads are handed to an ACTION_VIEW intent for the URL.
				Uri content_url = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
		// URLs starting with "file" are loaded but not recorded, so mUrl keeps the last remote
		// page.
		if (url.startsWith("file")) {
			// 本地文件不记录为当前url
			return;
		}
		mUrl = url;
	}
}
