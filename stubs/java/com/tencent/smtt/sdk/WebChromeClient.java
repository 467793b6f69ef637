/*
 * Stand-in for the Tencent X5 SDK class com.tencent.smtt.sdk.WebChromeClient: progress, title and icon callbacks,
 * called by the stand-in WebView from the platform chrome client.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {
    }
}
