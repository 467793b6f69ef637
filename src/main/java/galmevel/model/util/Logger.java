package galmevel.model.util;

import android.util.Log;

/** The SDK's log calls (the players' gesture listeners), under one tag. */
public class Logger {
    private static final String TAG = "galmevel";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
