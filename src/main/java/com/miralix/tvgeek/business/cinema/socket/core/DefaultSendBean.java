/*
 * Turns a TcpPacket into the byte frame the chat server reads, so the socket library can write it.
 * The frame is a version byte, a flag mask, an optional four-byte sequence number, a command byte,
 * a four-byte big-endian body length, and then the body. Subclasses only supply the packet to
 * frame.
 */
package com.miralix.tvgeek.business.cinema.socket.core;

import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.zhangwuji.im.ImPacket;
import com.zhangwuji.im.TcpPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DefaultSendBean implements ISendable {
    protected TcpPacket content;

    public DefaultSendBean() {
    }

    /**
     * Also sets the version and mask on the passed packet. Example: a 10-byte body with no
     * sequence number gives 2 + 10 + 1 + 4 + 0 = 17 bytes.
     */
    public static ByteBuffer encode(TcpPacket tcpPacket) {
        byte[] body = tcpPacket.getBody();
        int hasSynSeq = 0;
        int headerLength = 0;
        int command = 0;
        int bodyLen;
        if(body != null) {
            bodyLen = body.length;
        } else {
            bodyLen = 0;
        }

        // getSynSeq must be non-null; a positive value sets the mask flag and adds four header
        // bytes.
        if(tcpPacket.getSynSeq().intValue() > 0) {
            hasSynSeq = 1;
        }

        byte b1 = ImPacket.encodeEncrypt((byte)1, true);
        b1 = ImPacket.encodeCompress(b1, true);
        b1 = ImPacket.encodeHasSynSeq(b1, hasSynSeq != 0);
        if(hasSynSeq != 0) {
            headerLength = 4;
        }

        b1 = ImPacket.encode4ByteLength(b1, true);
        if(tcpPacket.getCommand() != null) {
            // Only the low eight bits of the command number fit in the single command byte.
            byte cmdNum = (byte)tcpPacket.getCommand().getNumber();
            command = (byte)(cmdNum | command);
        }

        tcpPacket.setVersion((byte)1);
        tcpPacket.setMask(b1);
        ByteBuffer bb = ByteBuffer.allocate(2 + bodyLen + 1 + 4 + headerLength);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.put(tcpPacket.getVersion());
        bb.put(tcpPacket.getMask());
        if(hasSynSeq != 0) {
            bb.putInt(tcpPacket.getSynSeq().intValue());
        }

        bb.put((byte)command);
        bb.putInt(bodyLen);
        if(body != null) {
            bb.put(body);
        }
        return bb;
    }

    public TcpPacket getContent() {
        return this.content;
    }

    /**
     * Declared final so every subclass is framed the same way; content must be set before the
     * library calls this.
     */
    @Override
    public final byte[] parse() {
        return encode(this.content).array();
    }

    public void setContent(TcpPacket content) {
        this.content = content;
    }
}
