/*
 * Callback reporting the media duration as a string.
 */
package galmevel.manager.callback.player;

public interface MediaDurationListener {
	void mediaDuration(String duration);
}
