/*
 * Callback reporting the mute state as a string.
 */
package galmevel.manager.callback.player;

public interface MuteListener {
	void mute(String mute);
}
