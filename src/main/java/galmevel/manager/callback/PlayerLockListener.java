/*
 * Callback reporting the player's new lock state as a boolean flag.
 */
package galmevel.manager.callback;

public interface PlayerLockListener {
	void onPlayerLockStateChanged(boolean isLocked);
}
