/*
 * Stand-in for the Tencent X5 SDK class com.tencent.smtt.sdk.CookieManager. Without an X5 core the X5 views are
 * platform web views, so their cookie store is the platform android.webkit.CookieManager.
 */
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager instance;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }
}
