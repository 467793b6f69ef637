package com.miralix.tvgeek.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: scales the activity's density so that the screen width is DESIGN_WIDTH_DP,
 * the width the layouts were drawn for.
 */
public class ScreenAdapterKeeper {

    private static final float DESIGN_WIDTH_DP = 360f;

    public static void setAdapterOrientation(Activity activity, boolean adapt) {
        if (!adapt) {
            return;
        }
        DisplayMetrics appMetrics = activity.getApplication().getResources().getDisplayMetrics();
        float density = appMetrics.widthPixels / DESIGN_WIDTH_DP;
        float scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = (int) (160 * density);
    }
}
