/*
 * Holds the chat server's acknowledgement of a sent message: a status code and a text message.
 */
package com.miralix.tvgeek.business.cinema.socket.message;

/**
 * Chat server acknowledgement of a sent message.
 */
public class SendResponseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
