/* Stand-in for the Tencent X5 SDK type com.tencent.smtt.export.external.interfaces.WebResourceError (see the stand-in WebView). */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    int getErrorCode();

    CharSequence getDescription();
}
