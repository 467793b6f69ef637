/*
 * Stand-in for the BesTV usage tracker (com.bestv.tracker), a closed analytics SDK. It reports
 * nothing; init only records that it was called.
 */
package com.bestv.tracker;

import android.content.Context;

public class Entry {
    private static boolean sInitialized;

    public static void init(Context context) {
        sInitialized = true;
    }
}
