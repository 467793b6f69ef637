/*
 * Callback that reports an integer progress value for one VideoItem.
 */
package galmevel.download;

import galmevel.model.VideoItem;

public interface ProgressListener {
    public void onProgress(VideoItem channel, int progress);
}
