/*
 * Builds the heartbeat the socket library sends: the JSON text {"cmd":14} behind a four-byte
 * big-endian length. Unlike DefaultSendBean frames, it has no version, mask or command byte.
 */
package com.miralix.tvgeek.business.cinema.socket.core;

import com.xuhao.android.libsocket.sdk.bean.IPulseSendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @detail 心跳包格式构造示例  {"cmd":14}
 */
public class PulseBean implements IPulseSendable {

    private String content = "";

    public PulseBean() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 14);
            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将content内容打包
     *
     * @return 字节数组
     */
    @Override
    public byte[] parse() {
        // Uses the platform default charset. Example: the 10-character {"cmd":14} gives a 14-byte
        // array, with the length 10 first.
        byte[] body = content.getBytes(Charset.defaultCharset());
        ByteBuffer bb = ByteBuffer.allocate(4 + body.length);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.putInt(body.length);
        bb.put(body);
        return bb.array();
    }
}
