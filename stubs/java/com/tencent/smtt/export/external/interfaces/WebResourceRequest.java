/* Stand-in for the Tencent X5 SDK type com.tencent.smtt.export.external.interfaces.WebResourceRequest (see the stand-in WebView). */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
