/*
 * A main-looper Handler that calls updateProgress and reschedules itself every 1000 ms, so one
 * first message starts the loop.
 */
package com.miralix.android.view.bestvplaer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Refreshes the demo's play time once a second while the screen is shown.
 */
class PlayerHandler extends Handler {
    private final WeakReference<AudioTestActivity> activityRef;

    PlayerHandler(AudioTestActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<AudioTestActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        AudioTestActivity activity = activityRef.get();
        // The weak reference lets the activity be collected. Once it is gone, or its audioPlayer
        // is null, no new message is sent and the loop ends.
        if (activity == null || activity.audioPlayer == null) {
            return;
        }
        activity.updateProgress();
        sendEmptyMessageDelayed(0, 1000);
    }
}
