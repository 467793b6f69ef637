package com.miralix.tvgeek.common.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar: natively from Lollipop, with a coloured view under a translucent bar on
 * KitKat, and not at all on phones StatusBarExclude rules out.
 */
public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int statusColor) {
        StatusBarExclude.excludeIncompatibleFlyMe();
        if (StatusBarExclude.exclude) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new StatusBarKitkatImpl().setStatusBarColor(window, statusColor);
        }
    }

    /**
     * Sets fitsSystemWindows on the content's first child, so the content starts below the bar.
     */
    public static void internalSetFitsSystemWindows(Window window, boolean fitSystemWindows) {
        ViewGroup contentView = (ViewGroup) window.findViewById(android.R.id.content);
        View child = contentView == null ? null : contentView.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(fitSystemWindows);
        }
    }
}
