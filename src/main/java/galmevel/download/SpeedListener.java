/*
 * Callback that reports a long speed value for one VideoItem.
 */
package galmevel.download;

import galmevel.model.VideoItem;

public interface SpeedListener {
    public void onSpeed(VideoItem channel, long speed);
}
