/*
 * Envelope holding only a code and a message, as read by BaseObserver2.
 */
package com.miralix.tvgeek.common.http;

import java.io.Serializable;

/**
 * 网络数据的通用格式(没有data)
 */

public class BaseResponse2 implements Serializable {
    public String code;
    public String msg;
}
