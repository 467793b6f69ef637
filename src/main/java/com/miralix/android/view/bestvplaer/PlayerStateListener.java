/*
 * Writes a fixed status text into the activity's stateText for each player callback: prepared,
 * completed and error.
 */
package com.miralix.android.view.bestvplaer;

import com.bestv.app.media.BestvLiveAudioPlayer;

/**
 * Shows the live audio player's state in the demo.
 */
class PlayerStateListener implements BestvLiveAudioPlayer.StateListener {
    private final AudioTestActivity activity;

    PlayerStateListener(AudioTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        activity.stateText.setText("播放中..");
    }

    @Override
    public void onCompletion() {
        activity.stateText.setText("已停止");
    }

    @Override
    public void onError(int what, int extra) {
        // Only the what code is shown; extra is dropped.
        activity.stateText.setText("播放失败 " + what);
    }
}
