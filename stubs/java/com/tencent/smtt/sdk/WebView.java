/*
 * Stand-in for the Tencent X5 (TBS) browser SDK class com.tencent.smtt.sdk.WebView. There is no X5 core here:
 * the view holds a platform android.webkit.WebView and hands every call to it, with the X5 client, settings and
 * download types translated to the platform ones. Like the real view, it takes loads only on the thread that made it.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

public class WebView extends FrameLayout {

    private final SystemWebView systemWebView;
    private final WebSettings settings;
    private final Looper looper = Looper.myLooper();

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        systemWebView = new SystemWebView(context);
        settings = new WebSettings(systemWebView.getSettings());
        addView(systemWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The platform view doing the work; scrolls are reported through this view's onScrollChanged. */
    private class SystemWebView extends android.webkit.WebView {
        SystemWebView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            WebView.this.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /** The X5 core extension; null, since no X5 core is loaded. */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        checkThread();
        systemWebView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        checkThread();
        systemWebView.loadUrl(url, additionalHttpHeaders);
    }

    /** What the real view does when called from another thread (a page script's bridge thread, say). */
    private void checkThread() {
        // Only the two loadUrl overloads make this check here, whereas the platform WebView makes
        // it in most public methods; a view built on a thread with no Looper holds null, so every
        // load from a Looper thread throws.
        if (Looper.myLooper() != looper) {
            throw new RuntimeException(new Throwable("A WebView method was called on thread '"
                    + Thread.currentThread().getName() + "'. All WebView methods must be called on the same thread."));
        }
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        systemWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        systemWebView.evaluateJavascript(script, resultCallback);
    }

    public void addJavascriptInterface(Object object, String name) {
        systemWebView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        systemWebView.removeJavascriptInterface(name);
    }

    public void setWebViewClient(final WebViewClient client) {
        // Only the six callbacks overridden below reach the X5 client, and every other platform
        // client callback keeps its platform default; a null client gets a plain platform client.
        systemWebView.setWebViewClient(client == null ? new android.webkit.WebViewClient() : new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            // Only the request-and-error form is forwarded, and the platform calls it only from
            // API 23; on older devices the platform calls its deprecated four-argument
            // onReceivedError instead, so the X5 client hears of no load errors there.
            @Override
            public void onReceivedError(android.webkit.WebView view, final android.webkit.WebResourceRequest request,
                                        final android.webkit.WebResourceError error) {
                client.onReceivedError(WebView.this, new WebResourceRequest() {
                    @Override
                    public android.net.Uri getUrl() {
                        return request.getUrl();
                    }

                    @Override
                    public boolean isForMainFrame() {
                        return request.isForMainFrame();
                    }
                }, new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return error.getErrorCode();
                    }

                    @Override
                    public CharSequence getDescription() {
                        return error.getDescription();
                    }
                });
            }

            @Override
            public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(WebView.this, url, isReload);
            }

            @Override
            public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
                client.onFormResubmission(WebView.this, dontResend, resend);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        // Forwards progress, title and icon only; JavaScript dialogs, file choosers and the other
        // platform chrome callbacks keep their platform defaults.
        systemWebView.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
                client.onReceivedIcon(WebView.this, icon);
            }
        });
    }

    public void setDownloadListener(final DownloadListener listener) {
        systemWebView.setDownloadListener(listener == null ? null : new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        systemWebView.setOnTouchListener(listener);
    }

    public boolean canGoBack() {
        return systemWebView.canGoBack();
    }

    public void goBack() {
        systemWebView.goBack();
    }

    public void goBackOrForward(int steps) {
        systemWebView.goBackOrForward(steps);
    }

    public WebBackForwardList copyBackForwardList() {
        return systemWebView.copyBackForwardList();
    }

    public String getUrl() {
        return systemWebView.getUrl();
    }

    public int getContentHeight() {
        return systemWebView.getContentHeight();
    }

    /** Vertical scroll of the page inside this view. */
    public int getWebScrollY() {
        return systemWebView.getScrollY();
    }

    public float getScale() {
        return systemWebView.getScale();
    }

    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        systemWebView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    public void stopLoading() {
        systemWebView.stopLoading();
    }

    public void resumeTimers() {
        systemWebView.resumeTimers();
    }

    public void onPause() {
        systemWebView.onPause();
    }

    public void onResume() {
        systemWebView.onResume();
    }

    public void destroy() {
        removeView(systemWebView);
        systemWebView.destroy();
    }
}
