/*
 * Static wrappers over android.util.Log that write debug, info and error messages under one fixed
 * tag, so all player output filters together.
 */
package com.miralix.tvgeek.business.player.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "CBCPlayer";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
