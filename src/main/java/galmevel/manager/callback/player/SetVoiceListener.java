/*
 * Callback reporting with a boolean whether setting the volume succeeded.
 */
package galmevel.manager.callback.player;

public interface SetVoiceListener {
	void onSetVoice(boolean isSuccess);
}
