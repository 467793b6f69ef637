/*
 * Callback with a single no-argument hook for a player mode change.
 */
package galmevel.manager.callback;

public interface PlayerModeListener {
	void onPlayerModeChanged();
}
