package com.miralix.android.ijkplayer.constant;

/**
 * Why IJKPlayerActivity loads a video.
 */
public class LoadType {
    /** From the starting intent. */
    public static final int FROM_INTENT = 0;
    /** Another video chosen on the page (episode, recommendation, link). */
    public static final int SWITCHED = 1;
    /** The same video again after the payment unlocked it. */
    public static final int UNLOCKED = 2;
}
