/*
 * Callback reporting with a boolean whether a pause succeeded.
 */
package galmevel.manager.callback.player;

public interface PauseListener {
	void OnPause(boolean isSuccess);
}
