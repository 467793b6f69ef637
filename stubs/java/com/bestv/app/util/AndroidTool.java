/*
 * Stand-in for the BesTV player SDK's AndroidTool (com.bestv.app.util): window helpers.
 */
package com.bestv.app.util;

import android.app.Activity;
import android.view.WindowManager;

public class AndroidTool {
    public static void fullScreen(Activity activity, boolean enable) {
        if (enable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
