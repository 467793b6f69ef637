/* Stand-in for the chat client library's com.zhangwuji.im.packets.LoginReqBody: the login request (user name, room, session token, extras). */
package com.zhangwuji.im.packets;

import com.alibaba.fastjson.JSONObject;

public class LoginReqBody {
    private String loginname;
    private String roomId;
    private String token;
    private JSONObject extras;

    public LoginReqBody(String loginname, String roomId, String token) {
        this.loginname = loginname;
        this.roomId = roomId;
        this.token = token;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getToken() {
        return token;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }
}
