package com.miralix.android.ijkplayer.listener;

/**
 * Links of the video detail page that the player page handles.
 */
public interface WebRedirectListener {
    /** A link to another video's detail page. */
    void onVideoDetailRedirect(String url);

    /** Download: true opens the episode picker of the series, false takes the current video. */
    void setSeriesPanelVisible(boolean visible);
}
