package com.miralix.android.ijkplayer.constant;

/**
 * Which list panel the player page opens. SERIES lists the episodes to switch to.
 */
public class ShowType {
    public static final int SWITCH = 1;
    public static final int SERIES = SWITCH;
    /** Episodes to download, in the portrait bottom sheet. */
    public static final int DOWNLOAD = 2;
    /** Episodes to download, in the landscape series panel. */
    public static final int SERIES_DOWNLOAD = 3;
    public static final int RECOMMEND = 4;
}
