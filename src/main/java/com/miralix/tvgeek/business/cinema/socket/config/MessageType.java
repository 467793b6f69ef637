/*
 * Integer content kinds of a chat message, numbered from 1. SocketActionHelper adds 1 to the
 * server's zero-based msgType, so a server type of 0 becomes TEXT here.
 */
package com.miralix.tvgeek.business.cinema.socket.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageType {

    /** 文本类型 */
    public static final int TEXT = 1;
    /** 图片类型 */
    public static final int IMAGE = 2;
    /** 语音类型 */
    public static final int VOICE = 3;
    /** 视频类型 */
    public static final int VIDEO = 4;
    /** 音乐类型 */
    public static final int MUSIC = 5;
    /** 新闻类型 */
    public static final int NEWS = 6;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
