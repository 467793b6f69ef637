/*
 * Holds the views of a chat message row: the sender's avatar and nickname, the message text and a
 * failed-send indicator. Each is found once by id in the constructor so binders can set them
 * directly.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.tvgeek.R;

public class TextViewHolder extends RecyclerView.ViewHolder {

    //用户头像
    public ImageView ivUserHead;
    //用户昵称
    public TextView tvNickName;
    //用户的消息
    public TextView tvMessage;
    //消息发送的状态
    public ImageView ivMsgFailed;

    public TextViewHolder(View itemView) {
        super(itemView);
        ivUserHead = itemView.findViewById(R.id.iv_user_head);
        tvNickName = itemView.findViewById(R.id.tv_nick);
        tvMessage = itemView.findViewById(R.id.tv_message);
        ivMsgFailed = itemView.findViewById(R.id.iv_message_failed);
    }
}
