/* Stand-in for OkSocket 1.x (com.xuhao.android.libsocket.sdk.connection.NoneReconnect): never reconnect. */
package com.xuhao.android.libsocket.sdk.connection;

public class NoneReconnect extends AbsReconnectionManager {
    @Override
    public boolean shouldReconnect() {
        return false;
    }
}
