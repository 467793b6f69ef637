/*
 * Callback reporting with a boolean whether a seek succeeded.
 */
package galmevel.manager.callback.player;

public interface SeekListener {
	void onSeek(boolean isSuccess);
}
