/*
 * Callback reporting with a boolean whether stop succeeded.
 */
package galmevel.manager.callback.player;

public interface StopListener {
	void onStop(boolean isSuccess);
}
