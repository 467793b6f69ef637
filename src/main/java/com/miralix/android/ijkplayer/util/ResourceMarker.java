package com.miralix.android.ijkplayer.util;

/**
 * Keys shared by the player pages: intent extras, stored settings and URL markers.
 */
public class ResourceMarker {
    /** Title of a downloaded video handed to DownLoadVideoActivity. */
    public static final String KEY_TITLE = "video_title";
    /** Play URL of a downloaded video handed to DownLoadVideoActivity. */
    public static final String KEY_URL = "video_url";
    /** A page URL that holds this segment has further episodes to continue with. */
    public static final String CONTINUE_TAG = PlayerIntentKeys.SERIES_MARKER;
    /** Stored screen scale of the player (1: 4:3, 2: fill, 3: 16:9). */
    public static final String screenScaleKey = "screen_scale";
}
