/* Stand-in for OkSocket 1.x (com.xuhao.android.libsocket.sdk.ConnectionInfo): the address of the server to connect to. */
package com.xuhao.android.libsocket.sdk;

import java.io.Serializable;

public class ConnectionInfo implements Serializable {
    private final String ip;
    private final int port;

    public ConnectionInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
