/*
 * Reads screen sizes and the status bar height, converts dp to pixels, finds the Activity behind a
 * wrapped Context, hides or shows the system bars, and hit-tests a touch point. Sizes come from
 * the context's resource display metrics, so they follow any density change made to those metrics.
 */
package com.miralix.tvgeek.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen sizes, unit conversion and system bar visibility.
 */
public class WindowUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen height; with includeBars the full display, system bars included.
     */
    public static int getScreenHeight(Context context, boolean includeBars) {
        // getRealMetrics includes the status and navigation bars; the resource metrics give the
        // app's usable area, also used when there is no WindowManager.
        if (includeBars) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getRealMetrics(metrics);
                return metrics.heightPixels;
            }
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width for centred dialogs: four fifths of the screen width.
     */
    public static int getNiceScreenWidth(Context context) {
        // E.g. a 1080 px wide screen gives 864.
        return (int) (getScreenWidth(context) * 0.8f);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; 0 when it is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The activity behind a (possibly wrapped) context, or null.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            // Unwraps one layer per call, since a view's context is often a wrapper, such as a
            // themed context, around the activity.
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static void hideSystemBar(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // IMMERSIVE_STICKY lets the user swipe the bars in briefly; they hide again by themselves.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showSystemBar(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SYSTEM_UI_FLAG_VISIBLE is zero, clearing every flag set in hideSystemBar.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static boolean touchIsInRect(float x, float y, Rect rect) {
        // Coordinates are truncated to ints; contains excludes the right and bottom edges.
        return rect != null && rect.contains((int) x, (int) y);
    }
}
