/*
 * Static helpers that read and write boolean, int and String values in one private
 * SharedPreferences file. Each call fetches the preferences again from the given context. Writes
 * use apply, so a read sees the new value at once while the disk write finishes in the background
 * and reports no failure.
 */
package com.miralix.tv.controller.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferUtil {
    private static final String SHARE_PREFERNCE_NAME = "control_sharePref";
    // 是否震动
    public static final String VIBRATION_ON_OFF = "vibration";
    public static final String LOCAL_ID = "local_id";

    /**
     * A key must be read with the same overload that saved it; e.g. a value saved as int and read
     * as boolean throws ClassCastException.
     */
    public static boolean readDataFromSP(Context context, String key,
                                         boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(
                SHARE_PREFERNCE_NAME, Context.MODE_PRIVATE);
        // Returns defaultValue when the key was never saved.
        boolean value = sp.getBoolean(key, defaultValue);
        return value;
    }

    public static void saveDataToSP(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(
                SHARE_PREFERNCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).apply();
    }

    public static int readDataFromSP(Context context,
                                     String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(
                SHARE_PREFERNCE_NAME, Context.MODE_PRIVATE);
        int value = sp.getInt(key, defaultValue);
        return value;
    }

    public static void saveDataToSP(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(
                SHARE_PREFERNCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }

    public static String readDataFromSP(Context context, String key,
                                         String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(
                SHARE_PREFERNCE_NAME, Context.MODE_PRIVATE);
        String value = sp.getString(key, defaultValue);
        return value;
    }

    public static void saveDataToSP(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(
                SHARE_PREFERNCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

}
