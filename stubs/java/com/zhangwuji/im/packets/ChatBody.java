/* Stand-in for the chat client library's com.zhangwuji.im.packets.ChatBody: one chat message, built fluently and sent as JSON. */
package com.zhangwuji.im.packets;

import com.zhangwuji.im.utils.JsonKit;

public class ChatBody {
    private String from;
    private String to;
    private int msgType;
    private int chatType;
    private String group_id;
    private String content;
    private long createTime = System.currentTimeMillis();

    public ChatBody setFrom(String from) {
        this.from = from;
        return this;
    }

    public ChatBody setTo(String to) {
        this.to = to;
        return this;
    }

    public ChatBody setMsgType(int msgType) {
        this.msgType = msgType;
        return this;
    }

    public ChatBody setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    public ChatBody setGroup_id(String group_id) {
        this.group_id = group_id;
        return this;
    }

    public ChatBody setContent(String content) {
        this.content = content;
        return this;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getChatType() {
        return chatType;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public byte[] toByte() {
        return JsonKit.toJsonBytes(this);
    }
}
