/*
 * Callback with two hooks, each handed a PlaybackEntity: one on player exit, one on progress
 * update.
 */
package galmevel.manager.callback;

import galmevel.bean.PlaybackEntity;

public interface PlayerExitListener {
	void onPlayerExit(PlaybackEntity playbackEntity);
	void onProgressUpdate(PlaybackEntity playbackEntity);
}
