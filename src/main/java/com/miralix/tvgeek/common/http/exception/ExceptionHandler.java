/*
 * Turns any Throwable raised on the request path into an ExceptionCallback with a numeric code and
 * a user-facing message. HttpResultFunc calls it for every upstream error.
 */
package com.miralix.tvgeek.common.http.exception;

import com.google.gson.JsonParseException;

import retrofit2.adapter.rxjava2.HttpException;

import java.net.ConnectException;
import java.text.ParseException;

import org.json.JSONException;

public class ExceptionHandler {
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * Branches are tested in order and the first match wins. Codes: 1003 for HttpException, 1001 for parse
     * errors, 1002 for ConnectException, 1000 for anything else.
     */
    public static ExceptionCallback handleException(Throwable e) {
        ExceptionCallback ex;
        // Every HTTP status, including 401, 403 and 404, gets the same code and message, because
        // the switch below changes nothing.
        if (e instanceof HttpException){//网络错误
            ex = new ExceptionCallback(e, 1003);
            if (e instanceof HttpException) {
                switch (((HttpException) e).code()) {
                    case UNAUTHORIZED:
                        break;
                    case FORBIDDEN:
                        break;
                    case NOT_FOUND:
                        break;
                    default:
                        break;
                }
            }
            ex.setDisplayMessage("网络错误");
            return ex;
        } else if (e instanceof ServerException){    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            // ServerException carries its code as a string, so a non-numeric code makes
            // Integer.parseInt throw NumberFormatException from inside this handler.
            ex = new ExceptionCallback(resultException, Integer.parseInt(resultException.getCode()));
            // Unlike the other branches, the display text comes from the server's own message
            // rather than a fixed string.
            ex.setDisplayMessage(resultException.getMsg());
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ExceptionCallback(e, 1001);
            ex.setDisplayMessage("解析错误");
            return ex;
        }else if (e instanceof ConnectException) {
            ex = new ExceptionCallback(e, 1002);
            ex.setDisplayMessage("网络已经断开连接");
            return ex;
        } else {
            ex = new ExceptionCallback(e, 1000);
            ex.setDisplayMessage("未知错误");
            return ex;
        }
    }
}
