/*
 * Callback that is handed a VideoItem through changeChannel, for a channel change.
 */
package galmevel.manager.callback;

import galmevel.model.VideoItem;

/** 频道改变回调 */
public interface ChannelChangeListener {
	void changeChannel(VideoItem item);
}
