/*
 * Turns the JSON bodies of server replies into listener callbacks, with one static handler per
 * reply kind that SocketActionImpl picks by command byte. Handlers parse the body with JsonUtils
 * or Gson and map server fields into app objects such as MultiMessage, UserInfoBean and
 * EnterRoomBean.PlayListBean. They then call the OnChatRoomListener; handlers that call it skip
 * the call when it is null, except handleOwnerCloseRoomResponse. A message or event counts as the
 * user's own when its sender id matches the "userid" stored through SPUtils. The local user's nick
 * is saved as "name" when their own join arrives.
 */
package com.miralix.tvgeek.business.cinema.socket.core;

import android.content.Context;
import android.text.TextUtils;

import com.miralix.tvgeek.business.cinema.bean.EnterRoomBean;
import com.miralix.tvgeek.business.cinema.listener.OnChatRoomListener;
import com.miralix.tvgeek.business.cinema.socket.config.ChatAction;
import com.miralix.tvgeek.business.cinema.socket.config.ChatType;
import com.miralix.tvgeek.business.cinema.socket.config.MessageState;
import com.miralix.tvgeek.business.cinema.socket.message.CommonPlayBean;
import com.miralix.tvgeek.business.cinema.socket.message.GroupListBean;
import com.miralix.tvgeek.business.cinema.socket.message.IMVideoListBean;
import com.miralix.tvgeek.business.cinema.socket.message.JoinRoomBean;
import com.miralix.tvgeek.business.cinema.socket.message.LoginBean;
import com.miralix.tvgeek.business.cinema.socket.message.MultiMessage;
import com.miralix.tvgeek.business.cinema.socket.message.NormalMessage;
import com.miralix.tvgeek.business.cinema.socket.message.SendResponseBean;
import com.miralix.tvgeek.business.cinema.socket.message.UserInfoBean;
import com.miralix.tvgeek.business.cinema.socket.utils.JsonUtils;
import com.miralix.tvgeek.business.cinema.socket.utils.SPUtils;
import com.google.gson.Gson;
import com.zhangwuji.im.ImStatus;

import java.util.ArrayList;
import java.util.List;

public class SocketActionHelper {

    public static void handleSendMessageResponse(String message, OnChatRoomListener listener) {
        SendResponseBean sendResponseBean = JsonUtils.jsonToBean(message, SendResponseBean.class);
        int code = sendResponseBean.getCode();
        if (ImStatus.C10000.getCode() == code) {
        } else if (ImStatus.C10002.getCode() == code) {
        }
    }

    /**
     * Builds a group chat entry in SENDING state from an incoming chat message. Example: a message
     * from "u1" while the stored "userid" is "u1" is marked as own.
     */
    public static void handleSendMessageRequest(Context ctx, String message, OnChatRoomListener listener) {
        NormalMessage normalMessage = JsonUtils.jsonToBean(message, NormalMessage.class);
        MultiMessage multiMessage = new MultiMessage(ChatAction.SNED_MESSAGE);
        multiMessage.setChatType(ChatType.GROUP);
//      默认为消息默认状态
        multiMessage.setMessageState(MessageState.SENDING);
        // The server's msgType is zero-based; adding 1 maps 0 to MessageType.TEXT and 1 to IMAGE.
        multiMessage.setMessageType(normalMessage.getData().getMsgType() + 1);
        final String formUser = normalMessage.getData().getFrom();
        String userName = SPUtils.getStringType(ctx, "name");
        boolean isOwn = false;
        String currentUserId = SPUtils.getStringType(ctx, "userid");
        // formUser must be non-null because equals is called on it; a null stored userid just
        // means the message is not own.
        if (formUser.equals(currentUserId)) {
            isOwn = true;
        }
        multiMessage.setOwnMessage(isOwn);
        multiMessage.setMessage(normalMessage.getData().getContent());
        multiMessage.setNickName(userName);
        multiMessage.setUserId(normalMessage.getData().getFrom());
        if (listener != null) {
            listener.onUpdataChatList(multiMessage);
        }
    }

    /**
     * The body is not read. Any such reply reports quit reason 2, while the owner-close paths pass
     * 1, so the listener can tell them apart.
     */
    public static void handleOneselfKitOutRoomResponse(String message, OnChatRoomListener listener) {
        //自己退出房间之后再做操作
        if (listener != null) {
            listener.onQuitRoom(2);
        }
    }

    /**
     * On code C10005, reads the users of the first group only and maps them to UserInfoBean; on
     * C10006, reports failure. The data must hold at least one group. A null or empty user list
     * sends no callback at all.
     */
    public static void handleGroupListResponse(String message, OnChatRoomListener listener) {
        Gson gson = new Gson();
        GroupListBean groupListBean = gson.fromJson(message, GroupListBean.class);
        int code = groupListBean.getCode();
        if (ImStatus.C10005.getCode() == code) {
            if (listener != null) {
                //只请求一个房间的在线人数
                List<GroupListBean.DataBean.GroupsBean.UsersBean> users =
                        groupListBean.getData().getGroups().get(0).getUsers();
                if (users != null && users.size() > 0) {
                    List<UserInfoBean> usersList = new ArrayList<>();
                    for (int i = 0; i < users.size(); i++) {
                        GroupListBean.DataBean.GroupsBean.UsersBean usersBean = users.get(i);
                        UserInfoBean userInfoBean = new UserInfoBean();
                        String nick = usersBean.getNick();
                        // A missing nick, or the literal text "null", is replaced by a fixed guest
                        // nick.
                        if (TextUtils.isEmpty(nick) || nick.equals("null")) {
                            nick = "游客";
                        }
                        userInfoBean.setNickName(nick);
                        userInfoBean.setUserHead(usersBean.getAvatar());
                        userInfoBean.setUserId(usersBean.getId());
                        usersList.add(userInfoBean);
                    }
                    listener.onGetOnlinesSuccess(usersList);
                }
            }
        } else if (ImStatus.C10006.getCode() == code) {
            if (listener != null) {
                listener.onGetOnlinesFailed();
            }
        }
    }

    /**
     * Searches the list in order and returns the first match's head. Returns "" when the list is
     * null or empty, or when no id matches. Each stored user id must be non-null.
     */
    public static String getUserHeadByUserId(String userId, List<UserInfoBean> users) {
        //根据id获取具体的头像
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                UserInfoBean userInfoBean = users.get(i);
                if (userInfoBean.getUserId().equals(userId)) {
                    return userInfoBean.getUserHead();
                }
            }
        }
        return "";
    }

    /**
     * Join events are handled only with a listener set. The joining user's nick is then saved as
     * "name" after notifying, only for the local user's own join.
     */
    public static void handleJoinGroupResponse(Context ctx, String message, OnChatRoomListener listener) {
        JoinRoomBean joinRoomBean = JsonUtils.jsonToBean(message, JoinRoomBean.class);
        if (listener != null) {
            JoinRoomBean.DataBean.UserBean user =
                    joinRoomBean.getData().getUser();
            MultiMessage multiMessage = new MultiMessage(ChatAction.JOIN_ROOM);
            multiMessage.setNickName(user.getNick());
            String currentUserId = SPUtils.getStringType(ctx, "userid");
            multiMessage.setUserId(user.getId());
            boolean isOwn = false;
            // user.getId() must be non-null; this comparison decides both the own flag and whether
            // the nick is stored.
            if (user.getId().equals(currentUserId)) {
                isOwn = true;
            }
            multiMessage.setOwnMessage(isOwn);
            listener.onJoinChatRoom(multiMessage);
            // The nick is saved after the callback, so a listener that reads "name" during
            // onJoinChatRoom still gets the previous value.
            if (isOwn) {
                SPUtils.putStringType(ctx, "name", user.getNick());
            }
        }
    }

    /**
     * Mirrors the join handler with LEAVE_ROOM and onLeaveChatRoom, but stores nothing. The leave
     * body is parsed with the same JoinRoomBean shape.
     */
    public static void handleLeaveGroupResponse(Context ctx, String message, OnChatRoomListener listener) {
        JoinRoomBean joinRoomBean = JsonUtils.jsonToBean(message, JoinRoomBean.class);
        if (listener != null) {
            JoinRoomBean.DataBean.UserBean user =
                    joinRoomBean.getData().getUser();
            MultiMessage multiMessage = new MultiMessage(ChatAction.LEAVE_ROOM);
            multiMessage.setNickName(user.getNick());
            String currentUserId = SPUtils.getStringType(ctx, "userid");
            multiMessage.setUserId(user.getId());
            boolean isOwn = false;
            if (user.getId().equals(currentUserId)) {
                isOwn = true;
            }
            multiMessage.setOwnMessage(isOwn);
            listener.onLeaveChatRoom(multiMessage);
        }
    }

    /**
     * Only codes C10007 and C10008 produce a callback; any other code is ignored.
     */
    public static void handleLoginResponse(String message, OnChatRoomListener listener) {
        LoginBean loginBean = JsonUtils.jsonToBean(message, LoginBean.class);
        int code = loginBean.getCode();
        if (ImStatus.C10007.getCode() == code) {
            //登录成功
            if (listener != null) {
                listener.onLoginSuccess(loginBean);
            }
        } else if (ImStatus.C10008.getCode() == code) {
            //登录失败
            if (listener != null) {
                listener.onLoginFailed();
            }
        }
    }

    /**
     * The body is not read, and the listener is used without a null check, so callers must pass a
     * non-null listener. Quit reason 1 matches the one SocketActionImpl sends for command byte 26.
     */
    public static void handleOwnerCloseRoomResponse(String message, OnChatRoomListener listener) {
        listener.onQuitRoom(1);
    }

    /**
     * Only code 10022 is handled. Each play item's fields become strings through "" + value, so a
     * null field becomes the text "null". A null or empty play list still calls
     * onGetVideoListSuccess with an empty list.
     */
    public static void handleVideoListResponse(String message, OnChatRoomListener listener) {
        IMVideoListBean videoListBean = new Gson().fromJson(message, IMVideoListBean.class);
        if (10022 == videoListBean.getCode()) {
            if (listener != null) {
                List<IMVideoListBean.PlayListBean> playList = videoListBean.getPlayList();
                List<EnterRoomBean.PlayListBean> playListBeans = new ArrayList<>();
                if (playList != null && playList.size() > 0) {
                    for (int i = 0; i < playList.size(); i++) {
                        IMVideoListBean.PlayListBean playListBean =
                                playList.get(i);
                        EnterRoomBean.PlayListBean newPlayBean =
                                new EnterRoomBean.PlayListBean();
                        newPlayBean.setId("" + playListBean.getId());
                        newPlayBean.setVideoId("" + playListBean.getVideoId());
                        newPlayBean.setVideoType("" + playListBean.getVideoType());
                        newPlayBean.setVideoName("" + playListBean.getVideoName());
                        newPlayBean.setImgUrl("" + playListBean.getImgUrl());
                        newPlayBean.setDuration("" + playListBean.getDuration());
                        newPlayBean.setSeriesResId("" + playListBean.getSeriesResId());
                        playListBeans.add(newPlayBean);
                    }
                }
                listener.onGetVideoListSuccess(playListBeans);
            }
        }
    }

    /**
     * Code 10024 reports the parsed CommonPlayBean as success and 10025 reports failure; any other
     * code, or a null listener, does nothing.
     */
    public static void handleOwnerQuestPlayResponse(String message, OnChatRoomListener listener) {
        Gson gson = new Gson();
        CommonPlayBean messageBean = gson.fromJson(message, CommonPlayBean.class);
        int code = messageBean.getCode();
        if (listener != null) {
            if (code == 10024) {
                listener.onQuestPlaySuccess(messageBean);
            } else if (code == 10025) {
                listener.onQuestPlayfailed();
            }
        }
    }

}
