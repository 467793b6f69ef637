/*
 * Hosts a web page that can call into the app and intercepts the links the page navigates to. Each
 * constructor runs setupWebView, which configures settings, registers JsBridge under the name
 * CbcNative and installs webViewClient. That client sends miralix: links to the series panel or
 * the share dialog, video-detail URLs to the redirect listener, and anything else to
 * UrlSchemeHandler or MainBrowserActivity. Panel and redirect actions do nothing until
 * setWebRedirectFuncListener supplies a listener. The share callbacks report results as toasts and
 * close the dialog that showShareDialog created.
 */
package com.miralix.android.ijkplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miralix.android.R;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.ijkplayer.listener.WebRedirectListener;
import com.miralix.android.login.model.UserInfo2;
import com.miralix.android.model.GalmevelBean;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.view.mainpage.homepager.news.NewsBottomShareDialog;
import com.miralix.tvgeek.business.share.OnShareListener;

public class IJKWebview extends WebView implements OnShareListener {

    private String logTag ="IJKWebview";
    private final String bridgeName = "CbcNative";
    private boolean touchLocked = false;

    public IJKWebview(Context context) {
        super(context);
        setupWebView(context);
    }

    public IJKWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView(context);
    }

    public IJKWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView(context);
    }

    private AppCompatActivity activity;
    private NewsBottomShareDialog shareDialog;

    WebRedirectListener redirectListener;

    private void setupWebView(Context context) {
        // The constructor context must be an AppCompatActivity, or this cast throws
        // ClassCastException; the activity is later used to start screens, build the share dialog
        // and label analytics events.
        activity = (AppCompatActivity) context;
        WebSettings setting = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        setting.setJavaScriptEnabled(true);
        // Every load is fetched from the network instead of the HTTP cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setBlockNetworkImage(false);
        setWebChromeClient(new WebChromeClient());
        setting.setDomStorageEnabled(true);

        setWebChromeClient(new WebChromeClient() {


            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view,url,message,result);
            }


        });
        setWebViewClient(webViewClient);
        addJavascriptInterface(new JsBridge(),bridgeName);
        // Applies only on API levels 11 through 18; on those versions these three interface names
        // are removed so the page cannot reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
    }


    private void showShareDialog(String url){
        Log.e("TAG","分享--"+url);
        // The share link itself carries the data that is parsed into the user info the dialog is
        // built from.
        UserInfo2 userInfo= CommonUtils.parseDownloadInfo(url);

        // Kept in a field so onShareSuccess can dismiss it; each share link replaces the previous
        // reference.
        shareDialog = new NewsBottomShareDialog(activity, userInfo);

        shareDialog.show();
    }




    /**
     * Plain substring tests, not URL parsing: a URL such as a page path ending in
     * /series/12/detail matches because it contains both words, as does any URL containing the
     * videoDetails scheme text.
     */
    private boolean isVideoDetailUrl(String url) {
        boolean isSeriesDetailPage = (url.contains("series") && url.contains("detail"));
        boolean isDetailScheme = url.contains("miralix:videoDetails");

        if (isSeriesDetailPage || isDetailScheme) {
            return true;
        }else {
            return false;
        }
    }



    /**
     * Without a listener the URL is dropped, because shouldOverrideUrlLoading has already reported
     * it as handled.
     */
    public void forwardUrl(String url) {
        Log.e("TAG","处理");
        if (redirectListener != null)
            redirectListener.onVideoDetailRedirect(url);
    }
    /**
     * The panel's visibility is owned by the listener; with no listener set, both show and hide
     * are no-ops.
     */
    private void showSeriesPanel() {
        if (redirectListener != null)
            redirectListener.setSeriesPanelVisible(true);
    }

    private void hideSeriesPanel() {
        if (redirectListener != null)
            redirectListener.setSeriesPanelVisible(false);
    }




    /**
     * Every branch returns true, so the WebView itself never loads a URL that reaches this method.
     * The order matters: the three miralix: prefix checks run before isVideoDetailUrl, so a share
     * link whose text happens to contain "series" and "detail" still opens the share dialog rather
     * than a redirect.
     */
    WebViewClient webViewClient =new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.e("TAG","想要重定向的URL--"+url);



            // A download link only hides the series panel; nothing is downloaded here.
            if (url.startsWith("miralix:download")){
                hideSeriesPanel();
                return true;
            }
            if (url.startsWith("miralix:seriesOpenDialog")){
                showSeriesPanel();
                return true;
            }

            if (url.startsWith("miralix:share")){
                showShareDialog(url);
                return true;
            }

            if (isVideoDetailUrl(url)) {
                forwardUrl(url);
                return true;
            }

            // When UrlSchemeHandler reports that it did not handle the URL, the URL is opened in
            // MainBrowserActivity as the intent data.
            if (!UrlSchemeHandler.handleUrl(activity, url, null)) {
                Intent intent = new Intent(activity, MainBrowserActivity.class);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
            return true;

        }
    };


    /**
     * Page JavaScript calls these as CbcNative.methodName; the WebView runs them on its own
     * background thread, not the UI thread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void getHtmlBiInfo(String json){
            // The page sends analytics data as JSON; it is turned into a GalmevelBean and posted
            // with the host activity's class name as the source.
            GalmevelBean bean= JsonUtil.fromJson(json,GalmevelBean.class);
            AnalyticsUtil.postBeanEvent(bean, "analytics_event",activity.getClass().getName());
        }

        @JavascriptInterface
        public void getSeriesInfo(String seriesJson){
            CommonUtils.logDebug(logTag,"##getSeriesInfo");
        }

        @JavascriptInterface
        public void lockTouchEvent(){
            CommonUtils.logDebug(logTag,"##lockTouchEvent");
            touchLocked = true;
        }
    }

    /**
     * Cancel and failure both surface the message supplied by the share callback as a toast.
     */
    @Override
    public void onCancleShare(int category, int errorCode, String errorMsg) {
        AppUtils.showGlobalToast(errorMsg, true);
    }

    @Override
    public void onShareFailed(int category, int errorCode, String errorMsg) {
        AppUtils.showGlobalToast(errorMsg, true);
    }

    @Override
    public void onShareSuccess(int category, int errorCode) {
        AppUtils.showGlobalToast(activity.getString(R.string.share_suc), true);
        // Relies on showShareDialog having already run; before that, shareDialog is null.
        shareDialog.dismiss();
    }

    /**
     * The last listener set receives video-detail redirects and series-panel visibility changes.
     */
    public void setWebRedirectFuncListener(WebRedirectListener listener) {
        redirectListener = listener;
    }
}
