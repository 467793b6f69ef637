/*
 * Contract for chat room events: login, online-user fetch, socket connect and disconnect, members
 * joining or leaving, chat list updates, quitting, sending messages, play requests and play list
 * results. Most operations report through a success and failed pair, and the success side carries
 * its payload.
 */
package com.miralix.tvgeek.business.cinema.listener;

import com.miralix.tvgeek.business.cinema.bean.EnterRoomBean;
import com.miralix.tvgeek.business.cinema.socket.message.CommonPlayBean;
import com.miralix.tvgeek.business.cinema.socket.message.LoginBean;
import com.miralix.tvgeek.business.cinema.socket.message.MultiMessage;
import com.miralix.tvgeek.business.cinema.socket.message.UserInfoBean;

import java.util.List;

public interface OnChatRoomListener {

     void onLoginSuccess(LoginBean loginBean);

    void onLoginFailed();

    void onGetOnlinesSuccess(List<UserInfoBean> userInfos);

    void onGetOnlinesFailed();

    /**
     * Gives both a numeric close code and a textual reason.
     */
    void onDisConnected(int code, String reason);

    void onConnectSuccess();

    void onConnectFailed();

    void onJoinChatRoom(MultiMessage multiMessage);

    void onLeaveChatRoom(MultiMessage multiMessage);

    void onUpdataChatList(MultiMessage multiMessage);

    void onQuitRoom(int code);

    void onSendMultiMessage(int type, String content);

    void onQuestPlaySuccess(CommonPlayBean commonPlayBean);


    void onQuestPlayfailed();

    void onGetVideoListSuccess(List<EnterRoomBean.PlayListBean> playListBeanList);
}
