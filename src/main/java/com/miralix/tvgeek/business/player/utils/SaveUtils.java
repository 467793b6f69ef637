/*
 * Stores and reads one playback position per video URL in a private SharedPreferences file keyed
 * by the URL; a URL never saved reads as 0, and writes are applied asynchronously.
 */
package com.miralix.tvgeek.business.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveUtils {
    public static final String SAVE_VIDEO_PROGRESS_KEY = "CBC_VIDEO_PROGRESS";

    public static long getSavedPlayPosition(Context mContext, String url) {
        SharedPreferences sp = mContext.getSharedPreferences(SAVE_VIDEO_PROGRESS_KEY, Context.MODE_PRIVATE);
        return sp.getLong(url, 0);
    }

    public static void savePlayPosition(Context mContext, String url, long position) {
        SharedPreferences sp = mContext.getSharedPreferences(SAVE_VIDEO_PROGRESS_KEY, Context.MODE_PRIVATE);
        sp.edit().putLong(url, position).apply();
    }
}
