/*
 * Holds the chat server's login reply: a status code, a text message and, under data, the user id
 * the server assigned.
 */
package com.miralix.tvgeek.business.cinema.socket.message;

/**
 * Chat server answer to the login request.
 */
public class LoginBean {

    private int code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null if the reply has no data object or no userid key, so readers check getData first.
         */
        private String userid;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
