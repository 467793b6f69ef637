/* Stand-in for the Tencent X5 SDK type IX5WebViewExtension: the X5 core's extra view calls; no X5 core is loaded, so WebView hands out none. */
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void setHorizontalScrollBarEnabled(boolean enabled);

    void setVerticalScrollBarEnabled(boolean enabled);
}
