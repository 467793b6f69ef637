/*
 * Stand-in for the chat client library's com.zhangwuji.im.packets.Command: the packet commands (the
 * byte after the mask in the header). The numbers follow the answers the app reads: 6 login
 * answer, 9 joined, 10 left, 11 chat, 12 chat sent, 14 removed from the room, 18 user list,
 * 22 play list, 24 play answer, 26 room closed.
 */
package com.zhangwuji.im.packets;

public enum Command {
    COMMAND_LOGIN_REQ(5),
    COMMAND_LOGIN_RESP(6),
    COMMAND_JOIN_GROUP_NOTIFY_RESP(9),
    COMMAND_EXIT_GROUP_NOTIFY_RESP(10),
    COMMAND_CHAT_REQ(11),
    COMMAND_CHAT_RESP(12),
    COMMAND_HEARTBEAT_REQ(13),
    COMMAND_CLOSE_REQ(14),
    COMMAND_GET_USER_REQ(17),
    COMMAND_GET_USER_RESP(18),
    COMMAND_VIDEO_LIST_RESP(22),
    COMMAND_PLAY_RESP(24),
    COMMAND_ROOM_CLOSE_RESP(26);

    private final int number;

    Command(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
