/*
 * Builds the socket options and also acts as their header protocol, telling the library how long
 * each incoming frame's body is. Reconnection is turned off, and reads and writes use 1024-byte
 * packages. getHeaderLength fixes how many bytes the library reads first, and getBodyLength takes
 * the body length from those bytes.
 */
package com.miralix.tvgeek.business.cinema.socket.core;

import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.connection.NoneReconnect;
import com.xuhao.android.libsocket.sdk.protocol.IHeaderProtocol;
import com.zhangwuji.im.ImPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @detail 该类配置Socket参数
 */
public class IMOptionsHelper implements IHeaderProtocol {
    private final OkSocketOptions mOkSocketOptions;

    public IMOptionsHelper() {
        OkSocketOptions options = new OkSocketOptions.Builder().setReconnectionManager(new NoneReconnect())
                .setWritePackageBytes(1024)
                .setReadPackageBytes(1024)
                .build();

        // 参数设置
        OkSocketOptions.Builder okOptionsBuilder = new OkSocketOptions.Builder(
                options);
        // Passing this object makes the library call getHeaderLength and getBodyLength on incoming
        // data.
        okOptionsBuilder.setHeaderProtocol(this);
        mOkSocketOptions = okOptionsBuilder.build();
    }

    // 返回即是此次连接需设置的参数
    public OkSocketOptions getOkOptionsBuilder() {
        return mOkSocketOptions;
    }

    // 根据协议解析包的长度
    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
        ByteBuffer bb = ByteBuffer.wrap(header);
        byte version = bb.get(0);
        // A header whose first byte is not 1 yields -1 instead of a length.
        if (version != 1) {
            return -1;
        }
        byte mask = bb.get(1);
        // Example: a mask without the sequence flag puts the command byte at offset 2. The length
        // is then read from bytes 3 to 6, the last four of the 7-byte header.
        int synSeq = ImPacket.decodeHasSynSeq(mask) ? 4 : 0;
        // 命令字节的位置，长度字段紧随其后
        int lengthFiledOffset = 1 + 1 + synSeq;
        bb.get(lengthFiledOffset);
        return bb.getInt(lengthFiledOffset + 1);
    }

    /**
     * 协议头长度
     **/
    @Override
    public int getHeaderLength() {
        return 7;
    }
}
