/*
 * Shows toasts through one static Toast, cancelling the previous one first so only the latest
 * message stays on screen.
 */
package com.miralix.tv.controller.utils;

import android.content.Context;
import android.widget.Toast;

public class TipsUtil {
    private static Toast toast;

    public static void toast(Context context, String tips) {
        toast(context,tips, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, String tips, int duration) {
        if (null != toast) {
            toast.cancel();
        }
         toast = Toast.makeText(context, tips, duration);
        toast.show();
    }
}
