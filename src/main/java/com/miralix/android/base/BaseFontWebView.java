/*
 * Extends the base web view to push a font size into loaded pages by calling a page-side
 * setFontSize script function. It registers itself as the page-finished listener, so after each
 * load it reapplies the stored size when the "defaultfont" preference is true. setWebFontSize both
 * stores the size and applies it at once.
 */
package com.miralix.android.base;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.miralix.android.common.util.PrefsUtil;
import com.tencent.smtt.sdk.WebView;

/**
 * 处理动态修改Web字体大小
 *
 */
public class BaseFontWebView extends AbsWebView implements AbsWebView.OnPageFinishedListener {
    /**
     * Last value passed to applyFontSize, in whichever scale that call used; it is kept only in
     * memory.
     */
    public int fontSize;

    public BaseFontWebView(Context context) {
        this(context, null);
    }

    public BaseFontWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFontWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnPageFinishedListener(this);
    }

    /**
     * 将字体大小转换为网页字体大小
     *
     * @param fontSize 0-3
     * @return 9-14
     */
    private int toWebFontSize(int fontSize) {
        int r;
        if (fontSize == 0) {
            r = 9;
        } else if (fontSize == 1) {
            r = 10;
        } else if (fontSize == 2) {
            r = 11;
        } else if (fontSize == 3) {
            r = 14;
        } else {
            r = 9;
        }
        return r;
    }

    private void setWebRealFontSize(int realFontSize) {
        // The size is passed as a quoted string, so 11 runs setFontSize('11'). Below API 19 the
        // same call goes out as a javascript: URL load.
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript("setFontSize('" + realFontSize + "')", null);
        } else {
            loadUrl("javascript:setFontSize('" + realFontSize + "')");
        }
    }
    //动态更新网页大小

    public void applyFontSize(int fontSize, boolean nativeToWebSize) {
        // With nativeToWebSize true the value is sent unchanged; with false it is mapped from the
        // 0-3 scale, so applyFontSize(2, false) sends 11.
        this.fontSize = fontSize;
        setWebRealFontSize(nativeToWebSize ?fontSize  :toWebFontSize(fontSize));
    }

    // OnPageFinishedListener
    @Override
    public void onPageFinished2(WebView view, String url) {
        boolean defaultFont = PrefsUtil.getBoolean(context,"defaultfont");
        if (defaultFont) {
            // Reads the stored 0-3 value and passes it to setWebFontSize, which writes it back and
            // applies it through the 0-3 mapping.
            int fontSize = PrefsUtil.getInt(context,"webfontsize");
            setWebFontSize(fontSize);
        }
    }

    public int getWebFontSize() {
        return fontSize;
    }

    public void setWebFontSize(int size) {
        PrefsUtil.putInt(context,"webfontsize",size);
        applyFontSize(size,false);
    }

}
