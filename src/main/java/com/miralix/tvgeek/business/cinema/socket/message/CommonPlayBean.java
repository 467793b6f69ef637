package com.miralix.tvgeek.business.cinema.socket.message;

/**
 * Chat server answer to the owner's play request: the code and the video id.
 */
public class CommonPlayBean {

    private int code;
    private String id;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
