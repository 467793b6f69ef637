package com.miralix.android.ijkplayer.listener;

import com.miralix.android.ijkplayer.VideoBean;

/**
 * Result of a video info request for another video to play (next episode, link, recommendation,
 * series episode). position is the PlaySource the request was made for.
 */
public interface PlayerEpisodeListener {
    void onVideoInfo(int position, VideoBean video);

    void onVideoInfoFailed(int position, String message);
}
