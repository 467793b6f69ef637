package com.miralix.android.ijkplayer.listener;

import galmevel.model.VideoItem;

/**
 * A video picked in a list panel to download. type is the PlayMode it was picked in.
 */
public interface PlayerListener {
    void onVideoSelected(int type, VideoItem data);

    void onPlayError(int errorType, String message);
}
