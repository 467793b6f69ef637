/* Stand-in for OkSocket 1.x (com.xuhao.android.libsocket.sdk.connection.AbsReconnectionManager): what to do when a connection drops. */
package com.xuhao.android.libsocket.sdk.connection;

public abstract class AbsReconnectionManager {
    /** Whether to connect again after the connection was lost. */
    public abstract boolean shouldReconnect();
}
