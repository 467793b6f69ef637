package com.miralix.android.ijkplayer.constant;

/**
 * Where a download was asked for on the player page.
 */
public class PlayMode {
    /** The download button of the full-screen controller. */
    public static final int CONTROLLER = 0;
    /** The download button of the bottom bar or the web page. */
    public static final int BOTTOM_BAR = 1;
    /** An episode picked in the portrait bottom sheet. */
    public static final int BOTTOM_SHEET = 2;
    /** An episode picked in the landscape series panel. */
    public static final int SERIES_DOWNLOAD = 3;
}
