package com.miralix.android.ijkplayer.constant;

/**
 * Where the next video to play comes from. VideoHelper.fetchVideoInfo builds the request from the
 * current episode for NEXT_EPISODE and from a page URL for WEB_PAGE; continuing after the end is
 * the next episode, and a link is a page URL.
 */
public class PlaySource {
    public static final int NEXT_EPISODE = 1;
    public static final int WEB_PAGE = 2;
    public static final int CONTINUE = NEXT_EPISODE;
    public static final int LINK = WEB_PAGE;
    public static final int RECOMMEND = 3;
    public static final int SERIES = 4;
}
