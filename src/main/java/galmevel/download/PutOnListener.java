/*
 * Callback handed a VideoItem; it is registered through addPutOnListener.
 */
package galmevel.download;

import galmevel.model.VideoItem;

public interface PutOnListener {
    public void onChannelAdded(VideoItem channel);
}
