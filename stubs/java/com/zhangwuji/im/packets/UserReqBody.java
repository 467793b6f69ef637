/* Stand-in for the chat client library's com.zhangwuji.im.packets.UserReqBody: asks for the online users of a group (userid holds the group id). */
package com.zhangwuji.im.packets;

public class UserReqBody {
    private int type;
    private String userid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
