package com.miralix.tvgeek.common.http.exception;

/**
 * An answer whose code is not the success code; carries the server's code and message.
 */
public class ServerException extends RuntimeException {

    private final String code;
    private final String msg;

    public ServerException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
