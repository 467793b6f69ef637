/*
 * Same pull-to-refresh web container as CbcDefaultWebView, but its child is an
 * ObservableScrollWebView, and its settings and cookies come from the com.tencent.smtt.sdk
 * classes. The attribute constructor turns on JavaScript and DOM storage and turns off form and
 * password saving and zoom controls. syncCookies writes the session cookie into that SDK's store
 * and then calls CbcDefaultWebView.syncCookies, so both cookie stores get the same session id.
 * Pull readiness is measured with getWebScrollY.
 */
package com.miralix.android.view.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;

public class MiraLixWebView extends PullToRefreshBase {

	/**
	 * This constructor and the next skip the settings applied by the attribute constructor.
	 */
	public MiraLixWebView(Context context) {
		super(context);
	}

	public MiraLixWebView(Context context, int mode) {
		super(context, mode);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public MiraLixWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

        ((ObservableScrollWebView) refreshableView).getSettings().setJavaScriptEnabled(true);
        ((ObservableScrollWebView) refreshableView).getSettings().setSaveFormData(false);
        ((ObservableScrollWebView) refreshableView).getSettings().setSavePassword(false);
        // Disable zoom control.
        ((ObservableScrollWebView) refreshableView).getSettings().setBuiltInZoomControls(false);

        requestFocusFromTouch();

        ((ObservableScrollWebView) refreshableView).getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        ((ObservableScrollWebView) refreshableView).getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ((ObservableScrollWebView) refreshableView).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ((ObservableScrollWebView) refreshableView).getSettings().setDomStorageEnabled(true);
	}

	/**
	 * Static and tied to the global application context, so it works without a view instance.
	 */
	public static void syncCookies() {
		// Cookies.
		CookieSyncManager.createInstance(ApplicationData.globalContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// For session.
		String cookie = "sessionid="
				+ ApplicationData.globalContext.getUserManager().getSessionId();
		cookieManager.setCookie(AppUtils.getAddress(), cookie);
		CookieSyncManager.getInstance().sync();
		// Runs after the SDK store is synced, repeating the same session cookie in the platform
		// store.
		CbcDefaultWebView.syncCookies();
	}

	/**
	 * Subclasses can override this to supply their own scroll-observing view;
	 * createRefreshableView delegates here.
	 */
	protected ObservableScrollWebView createWebView(Context context,
			AttributeSet attrs) {
		return new ObservableScrollWebView(context,
				attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createWebView(context, attrs);
	}

	/**
	 * Compared as a double without an int cast. Example: content 1000 at scale 1.5 and height 800
	 * gives 1500 minus 800, so a web scroll of 700 or more is ready.
	 */
	@Override
	protected boolean isReadyForPullEnd() {
		// Ready once the web scroll reaches the scaled content height minus view height.
		return ((ObservableScrollWebView) refreshableView).getWebScrollY() >= Math.floor(((ObservableScrollWebView) refreshableView)
				.getContentHeight() * ((ObservableScrollWebView) refreshableView).getScale())
				- ((ObservableScrollWebView) refreshableView).getHeight();
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Pull-to-refresh starts only at the very top.
		return ((ObservableScrollWebView) refreshableView).getWebScrollY() == 0;
	}
}
