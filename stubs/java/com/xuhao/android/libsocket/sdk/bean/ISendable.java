/* Stand-in for OkSocket 1.x (com.xuhao.android.libsocket.sdk.bean.ISendable): something to write to the socket, as bytes. */
package com.xuhao.android.libsocket.sdk.bean;

public interface ISendable {
    byte[] parse();
}
