/*
 * Stand-in for the chat client library's com.zhangwuji.im.ImPacket: a packet and the flag bits of
 * its header mask byte (encrypted, compressed, has a sync sequence, 4-byte length).
 */
package com.zhangwuji.im;

public class ImPacket {
    public static final byte MASK_ENCRYPT = (byte) 0x80;
    public static final byte MASK_COMPRESS = 0x40;
    public static final byte MASK_HAS_SYNSEQ = 0x20;
    public static final byte MASK_4BYTE_LENGTH = 0x10;

    protected byte[] body;
    protected Integer synSeq = 0;

    private static byte flag(byte mask, byte bit, boolean on) {
        return (byte) (on ? (mask | bit) : (mask & ~bit));
    }

    public static byte encodeEncrypt(byte mask, boolean encrypted) {
        return flag(mask, MASK_ENCRYPT, encrypted);
    }

    public static byte encodeCompress(byte mask, boolean compressed) {
        return flag(mask, MASK_COMPRESS, compressed);
    }

    public static byte encodeHasSynSeq(byte mask, boolean hasSynSeq) {
        return flag(mask, MASK_HAS_SYNSEQ, hasSynSeq);
    }

    public static byte encode4ByteLength(byte mask, boolean is4Byte) {
        return flag(mask, MASK_4BYTE_LENGTH, is4Byte);
    }

    public static boolean decodeHasSynSeq(byte mask) {
        return (mask & MASK_HAS_SYNSEQ) != 0;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Integer getSynSeq() {
        return synSeq;
    }

    public void setSynSeq(Integer synSeq) {
        this.synSeq = synSeq;
    }
}
