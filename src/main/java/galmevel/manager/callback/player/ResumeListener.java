/*
 * Callback reporting with a boolean whether resume succeeded.
 */
package galmevel.manager.callback.player;

public interface ResumeListener {
	void onResume(boolean isSuccess);
}
