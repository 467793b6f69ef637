package com.miralix.tvgeek.business.player;

/**
 * Keeps the player on screen, so a Back press can first leave its full screen or small window.
 */
public class MediaPlayerManager {

    private static MediaPlayerManager sInstance;
    private IJKVideoView mVideoView;

    public static synchronized MediaPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new MediaPlayerManager();
        }
        return sInstance;
    }

    public IJKVideoView getCurrentVideoView() {
        return mVideoView;
    }

    public void setCurrentVideoView(IJKVideoView videoView) {
        IJKVideoView old = mVideoView;
        mVideoView = videoView;
        if (old != videoView && old != null) {
            old.release();
        }
    }

    public void releaseVideoView() {
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
    }

    /**
     * Whether Back was used up leaving the full screen or the small window.
     */
    public boolean onBackPressd() {
        if (mVideoView != null) {
            if (mVideoView.isFullScreen()) {
                return mVideoView.exitFullScreen();
            } else if (mVideoView.isTinyWindow()) {
                return mVideoView.exitTinyWindow();
            }
        }
        return false;
    }
}
