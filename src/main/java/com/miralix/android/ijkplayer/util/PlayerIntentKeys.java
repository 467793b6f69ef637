package com.miralix.android.ijkplayer.util;

/**
 * Intent extras of the player pages, and the marker that tells a series page URL.
 */
public class PlayerIntentKeys {
    /** The VideoBean (Serializable) that IJKPlayerActivity plays. */
    public static final String VIDEO_BEAN = "video_bean";
    /** A page URL that holds this segment belongs to a series. */
    public static final String SERIES_MARKER = "series";
}
