package com.miralix.android.ijkplayer.listener;

import galmevel.model.VideoItem;

import java.util.List;

/**
 * Result of a series or related video list request. type is the ShowType the list is for.
 */
public interface VideoListCallback {
    void onVideoList(int type, List<VideoItem> list);

    void onVideoListFailed(int type, String message);
}
