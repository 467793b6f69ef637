/*
 * Callback reporting with a boolean whether setting mute succeeded.
 */
package galmevel.manager.callback.player;

public interface SetMuteListener {
	void onSetMute(boolean isSuccess);
}
