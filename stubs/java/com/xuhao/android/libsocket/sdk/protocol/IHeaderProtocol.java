/* Stand-in for OkSocket 1.x (com.xuhao.android.libsocket.sdk.protocol.IHeaderProtocol): how long a packet header is and how long the body it announces. */
package com.xuhao.android.libsocket.sdk.protocol;

import java.nio.ByteOrder;

public interface IHeaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
