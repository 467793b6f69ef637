package com.miralix.android.ijkplayer.util;

import android.util.Log;

/**
 * Debug log of the player's states.
 */
public class PlayLog {
    private static final String TAG = "IjkPlayer";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
