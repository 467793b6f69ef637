/*
 * Binds the chat rows that MessageAdapter creates, choosing the binding from the view type that
 * adapter computed. View types 1 and -1 get a bubble with text and a round-cropped avatar, and
 * type 1 also gets a nickname and a send-failure mark. The room join and leave types get one line
 * of text with the nickname tinted. A holder of an unexpected class is skipped rather than cast.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tvgeek.business.cinema.socket.config.ChatAction;
import com.miralix.tvgeek.business.cinema.socket.config.MessageState;
import com.miralix.tvgeek.business.cinema.socket.message.MultiMessage;

public class ChatAdapterHelper {
    /**
     * Builds the notice line and tints only the nickname inside it. The span bounds follow the
     * fixed text around the name: the join text has a 2-character prefix and a 5-character suffix,
     * and the leave text has only the 5-character suffix. For the nickname "Tom", the join text is
     * 10 characters long and the span runs from 2 to 5.
     */
    private static void bindJoinRoomHolder(int viewType, RecyclerView.ViewHolder viewHolder, int position, MultiMessage multiMessage) {
        if (!(viewHolder instanceof JoinRoomViewHolder)) return;
        JoinRoomViewHolder joinRoomViewHolder = (JoinRoomViewHolder) viewHolder;
        String msg = "";
        String nickName = multiMessage.getNickName();
        // An empty nickname falls back to the user id, so the tinted span still covers a name.
        if (TextUtils.isEmpty(nickName)) {
            nickName = multiMessage.getUserId();
        }
        int startIndex = 0, endIndex = 0;
        switch (viewType) {
            case ChatAction.JOIN_ROOM: //进入放映室
                msg = "欢迎" + nickName + "进入放映室";
                startIndex = 2;
                endIndex = msg.length() - 5;
                break;
            case ChatAction.LEAVE_ROOM: //离开放映室
                msg = nickName + "离开放映室";
                endIndex = msg.length() - 5;
                break;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#6699FF")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        joinRoomViewHolder.tvJoinRoom.setText(builder);
    }


    /**
     * Type 1 binds the local user's own message. Its nickname label shows the global nickname from
     * ControllerApplication, or a fixed guest label when that is empty, rather than a name carried
     * by the message.
     */
    private static void bindTextHolder(Context mContext, int viewType, RecyclerView.ViewHolder viewHolder, int position, MultiMessage multiMessage) {
        if (!(viewHolder instanceof TextViewHolder)) return;
        TextViewHolder textViewHolder = (TextViewHolder) viewHolder;
        String msg = multiMessage.getMessage();
        textViewHolder.tvMessage.setText(msg + "");
        Glide.with(mContext).load(multiMessage.getUserHead()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(textViewHolder.ivUserHead);
        boolean showNickName = viewType == 1;
        textViewHolder.tvNickName.setVisibility(showNickName ? View.VISIBLE : View.GONE);
        textViewHolder.tvNickName.setText(TextUtils.isEmpty(ControllerApplication.mNickName) ? "游客" : ControllerApplication.mNickName);
        int state = multiMessage.getMessageState();
        // The failure mark shows only for own messages whose state is SEND_FAILED, so rows of type
        // -1 always hide it.
        boolean isshowFailed = (showNickName && state == MessageState.SEND_FAILED);
        textViewHolder.ivMsgFailed.setVisibility(isshowFailed ? View.VISIBLE : View.GONE);
    }

    public static void onBindMultiViewHolder(Context mContext, int viewType, RecyclerView.ViewHolder viewHolder, int position, MultiMessage multiMessage) {
        // Java forbids duplicate case labels, so JOIN_ROOM and LEAVE_ROOM hold values other than 1
        // and -1. Any other view type binds nothing.
        switch (viewType) {
            case 1:   //两端消息
            case -1:
                bindTextHolder(mContext, viewType, viewHolder, position, multiMessage);
                break;
            case ChatAction.JOIN_ROOM: //提示语
            case ChatAction.LEAVE_ROOM:
                bindJoinRoomHolder(viewType, viewHolder, position, multiMessage);
                break;
            default:
                break;


        }
    }

}
