/*
 * Generic JSON envelope holding a result code, a message and a typed data payload.
 */
package com.miralix.tvgeek.common.http;

import java.io.Serializable;

/**
 * 网络数据的通用格式
 */

public class BaseResponse<T> implements Serializable {

    public String code;
    public String msg;
    public T data;
}
