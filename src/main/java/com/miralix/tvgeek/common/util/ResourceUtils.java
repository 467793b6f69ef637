/*
 * Resolves a color resource id to its ARGB value through ContextCompat, which applies the
 * context's theme on newer platforms.
 */
package com.miralix.tvgeek.common.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
