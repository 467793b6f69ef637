package com.miralix.android.ijkplayer.listener;

/**
 * Playback events of the IjkVideoView and its controller.
 */
public interface PlayerEventListener {
    void onPlayStateChanged(int playState, int playerState);

    void onPlayPrepared();

    void onPlayStarted();

    void onPlayPaused();

    void onPlayCompleted();

    /** The video reached its end (or its skipped ending): go on with the next one. */
    void onContinuePlay();
}
