package com.miralix.android.ijkplayer.constant;

/**
 * Kinds of video in the page URLs and the video info requests.
 */
public class PlayIndex {
    public static final String SERIES = "series";
    public static final String VOD = "transcoded";
    public static final String LIVE = "liveurl";
    /** Episodes of a series list. */
    public static final String DEFAULT = SERIES;
}
