/*
 * Callback with separate no-argument hooks for a successful and a failed connection.
 */
package galmevel.manager.callback.connect;

public interface ConnectListener {
	void onConnectSuccess();
	void onConnectFailed();
}
