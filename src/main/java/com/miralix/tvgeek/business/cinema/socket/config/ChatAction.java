/*
 * Defines the integer action codes, 100 to 107, that tag a chat room event or player step.
 * SocketActionHelper builds MultiMessage objects with JOIN_ROOM, LEAVE_ROOM and SNED_MESSAGE.
 */
package com.miralix.tvgeek.business.cinema.socket.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChatAction {

    /**
     * 加入房间
     */
    public static final int JOIN_ROOM = 100;

    /**
     * 被踢出房间
     */
    public static final int KICKED_ROOM = 101;

    /**
     * 退出房间
     */
    public static final int LEAVE_ROOM = 102;

    /**
     * 发送消息
     */
    public static final int SNED_MESSAGE =103;

    /**
     * 开始播放
     */
    public static final int PLAYER_START=104;

    /**
     * 停止/暂停播放
     */
    public static final int PLAYER_PAUSE=105;

    /**
     *  播放下一个
     */
    public static final int PLAYER_NEXT=106;

    /**
     * 播放完成
     */
    public static final int PLAYER_COMPLETED=107;

    /**
     * The annotation is kept only in source, so it marks int values by convention and leaves
     * nothing in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }
}
