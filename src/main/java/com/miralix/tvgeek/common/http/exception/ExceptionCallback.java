/*
 * Exception carrying a numeric code and a separate display message, which ExceptionHandler fills
 * for each category of failure.
 */
package com.miralix.tvgeek.common.http.exception;

public class ExceptionCallback extends Exception{
    private int code;
    private String message;

    public ExceptionCallback(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Leaves the display message null until setDisplayMessage is called, and getDisplayMessage
     * reads its own field rather than Throwable's message.
     */
    public ExceptionCallback(Throwable throwable, int code){
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return message;
    }

    public void setDisplayMessage(String msg) {
        this.message = msg;
    }
}
