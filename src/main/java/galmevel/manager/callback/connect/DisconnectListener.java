/*
 * Callback with a single no-argument hook that is called on disconnect.
 */
package galmevel.manager.callback.connect;

public interface DisconnectListener {
	void onDisconnect();
}
