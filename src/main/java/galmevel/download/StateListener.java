/*
 * Callback that receives a VideoItem together with a DownloadState.
 */
package galmevel.download;

import galmevel.model.VideoItem;

public interface StateListener {
    public void onStateChanged(VideoItem channel, DownloadState state);
}
