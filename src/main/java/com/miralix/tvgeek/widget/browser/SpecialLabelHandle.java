/*
 * Reports false for every URL, so callers always load it themselves.
 */
package com.miralix.tvgeek.widget.browser;

import android.content.Context;

public class SpecialLabelHandle {

    public static boolean isSpecialLabel(Context ctx, String url, CallBackInterface callBack) {
        return false;
    }
}
