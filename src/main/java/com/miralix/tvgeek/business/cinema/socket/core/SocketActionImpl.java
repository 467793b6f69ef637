/*
 * Receives connection, write, read and heartbeat events from the socket library and forwards them
 * to the chat room listeners. IMController creates it with its connection manager and then sets
 * the listeners. Events handled here check for a null listener before calling it; the others pass
 * the listener on to SocketActionHelper. Reads are dispatched to a SocketActionHelper handler by
 * the command byte in the frame header, with the body decoded as UTF-8 JSON.
 */
package com.miralix.tvgeek.business.cinema.socket.core;

import android.content.Context;
import android.util.Log;

import com.miralix.tvgeek.business.cinema.listener.OnChatRoomListener;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.IPulseSendable;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * @detail 该类为Socket行为监听类，你可以注册该监听对象来监听Socket连接状态
 * OK框架的Socket长连接需要注册各种行为监听器来处理当前Socket的连接状态，框架提供了此监听器的默认简单实现
 * SocketActionAdapter 你可以直接继承SocketActionAdapter,这样你可以根据情况灵活的实现你关注的行为
 */
public class SocketActionImpl extends SocketActionAdapter {

    //使用Adapter替代接口实现的回调，你可以选择性的去实现你所需要重写的方法，这样你可以将目光只聚焦在你所关注的地方.
    private Context mContext;
    private IConnectionManager mManager;
    private OnChatRoomListener mOnChatRoomListener = null;
    private IMController.OnLeaveListener mOnLeaveListener = null;

    public SocketActionImpl(Context context, IConnectionManager manager) {
        this.mContext = context;
        mManager = manager;
    }

    /**
     * 当客户端连接成功
     */
    @Override
    public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
        // Success is only reported; no login packet is sent here.
        if (mOnChatRoomListener != null) {
            mOnChatRoomListener.onConnectSuccess();
        }
    }

    /**
     * 当客户端连接失败
     */
    @Override
    public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
        if (mOnChatRoomListener != null) {
            mOnChatRoomListener.onConnectFailed();
        }
        Log.e("TAG", "socket：连接失败" + e.getMessage());

    }

    /**
     * 断开连接
     */
    @Override
    public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
        if (mOnChatRoomListener != null) {
            // Example: a disconnect with no exception is reported as DISCONNECT_LEAVE_ROOM (0)
            // with the leave text. One with an exception is reported as DISCONNECT_EXCEPTION (-1)
            // with its message appended. Without a listener, only the log line runs.
            int errCode = DISCONNECT_LEAVE_ROOM;
            String content = "退出离开房间";
            if (e != null) {
                errCode = DISCONNECT_EXCEPTION;
                content = "异常断开:" + e.getMessage();
            }
            mOnChatRoomListener.onDisConnected(errCode, content);
        }
        Log.e("TAG", "socket：异常断开");
    }

    /**
     * These codes are passed as the first argument of onDisConnected.
     */
    public static final int DISCONNECT_EXCEPTION = -1;
    public static final int DISCONNECT_LEAVE_ROOM = 0;

    /**
     * 当客户端写数据给服务端
     */
    @Override
    public void onSocketWriteResponse(Context context, ConnectionInfo info, String action, ISendable data) {
        super.onSocketWriteResponse(context, info, action, data);
        // Calling parse encodes the packet again, which for a DefaultSendBean also sets its
        // version and mask again.
        String str = new String(data.parse(), Charset.forName("utf-8"));
        Log.e("TAG", "onSocketWriteResponse");
    }

    /**
     * 当客户端读取到来自服务端的数据
     */
    @Override
    public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
        super.onSocketReadResponse(context, info, action, data);
        ByteBuffer bb = ByteBuffer.wrap(data.getHeadBytes());
        // The header's third byte is the command, following the version and mask bytes as laid out
        // when no sequence number is present.
        int index = 2;
        byte code = bb.get(index);
        // The body is decoded as UTF-8 and handed to the handlers as JSON text.
        String message = new String(data.getBodyBytes(), Charset.forName("utf-8"));
        Log.e("TAG", "SocketResponse：message" + message);
        Log.e("TAG", "SocketResponse：code——》" + code);
        // Codes without a branch are dropped after logging. Example: a header with version 1, any
        // mask and command byte 18 sends the body to handleGroupListResponse.
        if (code == 6) {
            //登录的回调
            SocketActionHelper.handleLoginResponse(message, mOnChatRoomListener);
        } else if (code == 9) {
            //加入房间的回调
            SocketActionHelper.handleJoinGroupResponse(mContext, message, mOnChatRoomListener);
        } else if (code == 10) {
            //离开群聊房间的回调
            SocketActionHelper.handleLeaveGroupResponse(mContext, message, mOnChatRoomListener);
        } else if (code == 11) {
            //接收发送的消息
            SocketActionHelper.handleSendMessageRequest(mContext, message, mOnChatRoomListener);
        } else if (code == 12) {
            //发送消息的响应
            SocketActionHelper.handleSendMessageResponse(message, mOnChatRoomListener);
        } else if (code == 14) {
            //自己退出房间
            SocketActionHelper.handleOneselfKitOutRoomResponse(message, mOnChatRoomListener);
        } else if (code == 18) {
            //刷新在线人数的正常响应
            SocketActionHelper.handleGroupListResponse(message, mOnChatRoomListener);
        } else if (code == 22) {
            //获取视频列表
            SocketActionHelper.handleVideoListResponse(message, mOnChatRoomListener);
        } else if (code == 24) {
            //请求播放规定视频
            SocketActionHelper.handleOwnerQuestPlayResponse(message, mOnChatRoomListener);
        } else if (code == 26) {
            //房主退出房间
            if (message.contains("10026")) {
                // Owner-close replies are acted on only when the body text contains "10026". In
                // that case the leave listener runs before onQuitRoom(1).
                if (mOnLeaveListener != null) {
                    mOnLeaveListener.onLeave();
                }
                if (mOnChatRoomListener != null) {
                    mOnChatRoomListener.onQuitRoom(1);
                }
            }
        }
    }

    /**
     * <p>当发送心跳包会调用此方法
     *
     * @param context   上下文
     * @param info      当前连接参数
     * @param pulseData 待发送心跳对象
     */
    @Override
    public void onPulseSend(Context context, ConnectionInfo info, IPulseSendable pulseData) {
        super.onPulseSend(context, info, pulseData);
        String str = new String(pulseData.parse(), Charset.forName("utf-8"));
        Log.e("TAG", "onPulseSend");
    }

    /**
     * 设置房间监听
     *
     * @param chatRoomListener
     */
    public void setOnChatRoomListener(OnChatRoomListener chatRoomListener) {
        // Can be set before or after connect; events that arrive while it is null produce no
        // callback.
        this.mOnChatRoomListener = chatRoomListener;
    }

    public void setOnLeaveListener(IMController.OnLeaveListener onLeaveListener) {
        this.mOnLeaveListener = onLeaveListener;
    }
}
