/*
 * Integer codes for a chat message's scope; SocketActionHelper tags incoming chat messages as
 * GROUP, and Type is a source-only marker.
 */
package com.miralix.tvgeek.business.cinema.socket.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 聊天消息的类型
 */
public class ChatType {

    public static final int UNKNOW = 0;
    public static final int GROUP = 1;
    public static final int SINGLE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
