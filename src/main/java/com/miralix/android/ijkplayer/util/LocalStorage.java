/*
 * Reads and writes small values in one private SharedPreferences file, reached through the
 * application context, so any context passed in leads to the same file.
 */
package com.miralix.android.ijkplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept on the device: settings of the player and the last play position of each
 * video (in milliseconds, by video id).
 */
public class LocalStorage {
    private static final String PREFS = "ijkplayer_local";
    private static final String POSITION_PREFIX = "play_position_";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        // A key that was never set reads as 0.
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getPlayPosition(Context context, String id) {
        // The key is the prefix plus the id, so id 42 reads play_position_42; an unknown video
        // gives 0.
        return prefs(context).getLong(POSITION_PREFIX + id, 0);
    }

    public static void putPlayPosition(Context context, String id, long position) {
        // apply writes to disk in the background, but the new value can be read at once.
        prefs(context).edit().putLong(POSITION_PREFIX + id, position).apply();
    }
}
