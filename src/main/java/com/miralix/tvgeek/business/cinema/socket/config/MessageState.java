/*
 * Integer send states for a chat message: -1 for failed, 0 for the default, 1 for sent. Incoming
 * messages are created with SENDING, and State is a source-only marker.
 */
package com.miralix.tvgeek.business.cinema.socket.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageState {

    /**
     * 消息发送失败
     */
    public static final int SEND_FAILED = -1;
    /**
     * 消息默认状态
     */
    public static final int SENDING = 0;
    /**
     * 消息发送成功
     */
    public static final int SEND_SUCCESS = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }
}
