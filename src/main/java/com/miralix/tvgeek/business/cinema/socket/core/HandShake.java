/*
 * Wraps any TcpPacket for sending; IMController uses it for login, user list and chat requests
 * alike.
 */
package com.miralix.tvgeek.business.cinema.socket.core;

import com.zhangwuji.im.TcpPacket;

public class HandShake extends DefaultSendBean {
    public HandShake(TcpPacket content) {
        super();
        setContent(content);
    }
}
