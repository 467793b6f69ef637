/*
 * Callback reporting position info as a single string.
 */
package galmevel.manager.callback.player;

public interface PositionInfoListener {
	void positionInfo(String positioninfo);
}
