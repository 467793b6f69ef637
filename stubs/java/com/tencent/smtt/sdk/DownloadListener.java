/* Stand-in for the Tencent X5 SDK interface com.tencent.smtt.sdk.DownloadListener (see the stand-in WebView). */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
