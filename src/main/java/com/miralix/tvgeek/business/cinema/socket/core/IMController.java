/*
 * Owns the chat room's socket connection and turns UI requests into framed packets. The
 * constructor opens an OkSocket manager for the configured host and port, using the framing from
 * IMOptionsHelper. It then registers a SocketActionImpl to receive replies. connect must be called
 * next; after that, loginSocket, requestUserList and sendMessage send HandShake packets through
 * the same manager. Listeners set here are passed on to the SocketActionImpl, which reports server
 * replies through them. onDestroy disconnects, unregisters the receiver and clears both
 * references, so no other method may be called after it.
 */
package com.miralix.tvgeek.business.cinema.socket.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.listener.OnChatRoomListener;
import com.miralix.tvgeek.business.cinema.socket.utils.SPUtils;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.zhangwuji.im.TcpPacket;
import com.zhangwuji.im.packets.ChatBody;
import com.zhangwuji.im.packets.Command;
import com.zhangwuji.im.packets.LoginReqBody;
import com.zhangwuji.im.packets.UserReqBody;
import com.zhangwuji.im.utils.JsonKit;

public class IMController {

    private Context mContext;
    private IConnectionManager mManager = null;
    private SocketActionImpl socketActionAdapter = null;
    OnLeaveListener onLeaveListener;

    public IMController(Context context) {
        this.mContext = context;
        //设置连接参数
        ConnectionInfo info = new ConnectionInfo(context.getString(R.string.tvgeek_im_host),
                context.getResources().getInteger(R.integer.tvgeek_im_port));
        //设置socket参数
        IMOptionsHelper imOptionsHelper = new IMOptionsHelper();
        // The options also carry the header protocol that splits incoming bytes into frames, so
        // every reply is measured by IMOptionsHelper.
        mManager = OkSocket.open(info).option(imOptionsHelper.getOkOptionsBuilder());
        socketActionAdapter = new SocketActionImpl(context, mManager);
        // The receiver is registered before any connect, so connection and read events reach
        // SocketActionImpl from the first attempt.
        mManager.registerReceiver(socketActionAdapter);
    }

    /**
     * 连接
     */
    public void connect() {
        // Connecting is skipped when a connection already exists, so repeated calls do nothing.
        if (mManager != null && !mManager.isConnect()) {
            mManager.connect();
        }
    }

    /**
     * 断开连接
     */
    public void disConnect() {
        if (mManager != null && mManager.isConnect()) {
            mManager.disconnect();
        }
    }

    public void leaveChatRoom() {
    }

    /**
     * 登录服务器
     * roomId     房间id
     */
    public void loginSocket(String roomId) {
        // Uses the "name" that handleJoinGroupResponse stores after the local user's own join. The
        // room id is sent both in the body and as "roomid" in the extras.
        String userName = SPUtils.getStringType(mContext, "name");
        LoginReqBody body = new LoginReqBody(userName, roomId, ControllerApplication.mSessionId);
        JSONObject extras = new JSONObject();
        extras.put("roomid", roomId);
        body.setExtras(extras);
        byte[] bytes = JsonKit.toJsonBytes(body);
        TcpPacket tb = new TcpPacket(Command.COMMAND_LOGIN_REQ, bytes);
        // Sent without a connection check, so the manager must be connected. After onDestroy,
        // mManager is null and this call throws a NullPointerException.
        mManager.send(new HandShake(tb));
    }

    /**
     * 销毁 Destroy
     */
    public void onDestroy() {
        // The null check makes a second call do nothing, because the first call clears mManager.
        if (mManager != null) {
            disConnect();
            mManager.unRegisterReceiver(socketActionAdapter);
            socketActionAdapter = null;
            mManager = null;
        }
    }

    /**
     * 请求该房间在线人数列表
     */
    public void requestUserList(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            UserReqBody userReqBody = new UserReqBody();
            // The room id goes into the userid field with type 0. Replies read with command byte
            // 18 go to handleGroupListResponse.
            userReqBody.setType(0);
            userReqBody.setUserid(roomId);
            byte[] bytes = JsonKit.toJsonBytes(userReqBody);
            TcpPacket tb = new TcpPacket(Command.COMMAND_GET_USER_REQ, bytes);
            mManager.send(new HandShake(tb));
        } else {
            Log.e("TAG", "userID为空");
        }
    }

    /**
     * 发送消息
     *
     * @param message
     */
    public void sendMessage(String groupId, String message) {
        if(!TextUtils.isEmpty(message)) {
            String userId = SPUtils.getStringType(mContext,"userid");
            // Every message goes to "admin" with msgType 0 and chatType 1 for the given group. On
            // receipt, msgType 0 becomes MessageType.TEXT through the +1 in
            // handleSendMessageRequest.
            ChatBody chatBody = new ChatBody()
                    .setFrom(userId)
                    .setTo("admin")
                    .setMsgType(0)
                    .setChatType(1)
                    .setGroup_id(groupId)
                    .setContent(message);
            TcpPacket chatPacket = new TcpPacket(Command.COMMAND_CHAT_REQ, chatBody.toByte());
            mManager.send(new HandShake(chatPacket));//向连接管理器添加了一条消息请求
        }else{
            // An empty or null message sends nothing and shows a short toast instead.
            Toast.makeText(mContext,"发送消息不能为空！",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 聊天室监听
     *
     * @param listener
     */
    public void setOnChatRoomListener(OnChatRoomListener listener) {
        // A null listener, or a call made after onDestroy, is ignored, so any earlier listener
        // stays in place.
        if (listener != null && socketActionAdapter != null) {
            socketActionAdapter.setOnChatRoomListener(listener);
        }
    }

    /*
        退出房间时的监听事件
     */
    public interface OnLeaveListener {
        void onLeave();
    }

    public void setOnLeaveListener(OnLeaveListener onLeaveListener) {
        // Only the owner-leave reply, command byte 26 with a body containing "10026", triggers
        // this listener.
        if (onLeaveListener != null && socketActionAdapter != null) {
            socketActionAdapter.setOnLeaveListener(onLeaveListener);
        }
    }
}
