/*
 * Callback reporting with a boolean whether play succeeded.
 */
package galmevel.manager.callback.player;

public interface PlayListener {
	void OnPlay(boolean isSuccess);
}
