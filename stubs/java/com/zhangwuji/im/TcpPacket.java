/* Stand-in for the chat client library's com.zhangwuji.im.TcpPacket: a command with its JSON body, plus the header's version and mask bytes. */
package com.zhangwuji.im;

import com.zhangwuji.im.packets.Command;

public class TcpPacket extends ImPacket {
    private Command command;
    private byte version;
    private byte mask;

    public TcpPacket(Command command, byte[] body) {
        this.command = command;
        this.body = body;
    }

    public Command getCommand() {
        return command;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getMask() {
        return mask;
    }

    public void setMask(byte mask) {
        this.mask = mask;
    }
}
