/*
 * Holds one online user as the app lists them: id, nickname and head-picture address. These fields
 * line up with MultiMessage's userId, nickName and userHead.
 */
package com.miralix.tvgeek.business.cinema.socket.message;

/**
 * A user in the room's online list.
 */
public class UserInfoBean {

    private String userId;
    private String nickName;
    private String userHead;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
}
