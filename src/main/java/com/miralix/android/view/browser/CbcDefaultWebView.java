/*
 * Pull-to-refresh container whose refreshable child is a platform WebView. The attribute
 * constructor turns on JavaScript and DOM storage, turns off form and password saving and zoom
 * controls, and sets default caching and narrow-column layout. The pull base asks it when a pull
 * may begin: at the top for a pull from the start, and at the bottom of the scaled content for a
 * pull from the end. syncCookies puts the current session id into the platform cookie store for
 * the app's server address.
 */
package com.miralix.android.view.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;

public class CbcDefaultWebView extends PullToRefreshBase {

    /**
     * This constructor and the next skip the settings applied by the attribute constructor,
     * leaving the web view at its defaults.
     */
    public CbcDefaultWebView(Context context) {
        super(context);
    }

    public CbcDefaultWebView(Context context, int mode) {
        super(context, mode);
    }

    @SuppressLint("SetJavaScriptEnabled")
	public CbcDefaultWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ((WebView) refreshableView).getSettings().setJavaScriptEnabled(true);
        ((WebView) refreshableView).getSettings().setSaveFormData(false);
        ((WebView) refreshableView).getSettings().setSavePassword(false);
        // Disable zoom control.
        ((WebView) refreshableView).getSettings().setBuiltInZoomControls(false);



        ((WebView) refreshableView).getSettings().setDomStorageEnabled(true);
        requestFocusFromTouch();

        ((WebView) refreshableView).getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        ((WebView) refreshableView).getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ((WebView) refreshableView).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Static and tied to the global application context, so it does not need an instance of this
     * view. It sets a cookie of the form sessionid=<current id> for the server address.
     */
    public static void syncCookies() {
        CookieSyncManager.createInstance(ApplicationData.globalContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // For session.
        String cookie = "sessionid=" + ApplicationData.globalContext.getUserManager().getSessionId();
        cookieManager.setCookie(AppUtils.getAddress(), cookie);
        // Flushes the cookie to storage after it is set.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Subclasses can override this to supply a WebView subtype; createRefreshableView delegates
     * here.
     */
    protected WebView createWebView(Context context, AttributeSet attrs) {
        return new WebView(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Pulling from the end is ready once scrollY reaches the scaled content height minus view
        // height. For example, content 2000 at scale 1 and height 800 means scrollY of 1200 or more.
        return ((WebView) refreshableView).getScrollY() >= (int) Math.floor(((WebView) refreshableView)
                .getContentHeight() * ((WebView) refreshableView).getScale()) - ((WebView) refreshableView).getHeight();
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start is allowed only at a scrollY of exactly 0.
        return ((WebView) refreshableView).getScrollY() == 0;
    }
}
