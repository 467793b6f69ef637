/*
 * Keeps a room's chat history and its current online users, and shows each message through
 * ChatAdapterHelper. The view type computed for each message selects both the layout in
 * onCreateViewHolder and the binder, so the two switches must stay in step. The online list only
 * supplies avatars, which are looked up once when a message is added.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.socket.config.ChatAction;
import com.miralix.tvgeek.business.cinema.socket.config.MessageState;
import com.miralix.tvgeek.business.cinema.socket.core.SocketActionHelper;
import com.miralix.tvgeek.business.cinema.socket.message.MultiMessage;
import com.miralix.tvgeek.business.cinema.socket.message.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MultiMessage> multiMessages = new ArrayList<>();
    /**
     * Only setMultiData reads this, to find the sender's avatar.
     */
    private List<UserInfoBean> mUserInfoBeanList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInfater;

    public MessageAdapter(Context mContext) {
        this.mContext = mContext;
        this.mLayoutInfater = LayoutInflater.from(this.mContext);
    }


    @Override
    public int getItemCount() {
        return multiMessages.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Stays 0 for an empty list.
        int viewType = 0;
        if (multiMessages != null && multiMessages.size() > 0) {
            MultiMessage multiMessage = multiMessages.get(position);
            viewType = multiMessage.getChatAction();
            // A chat message takes its message type as its view type, negated when someone else
            // sent it. Message type 1 gives 1 for the local user and -1 for others, which pick the
            // two bubble layouts. Join and leave notices keep their chat action as their type.
            if (viewType == ChatAction.SNED_MESSAGE) { //聊天消息
                viewType = multiMessage.getMessageType();
                boolean isSelf = multiMessage.isOwnMessage();
                if (!isSelf) { //不是自己的信息 显示在对面
                    viewType = -viewType;
                }
            }
        }
        return viewType;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int viewType = getItemViewType(i);
        ChatAdapterHelper.onBindMultiViewHolder(mContext, viewType, viewHolder, i, multiMessages.get(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case -1:
                //别人
                return new TextViewHolder(mLayoutInfater.inflate(R.layout.item_message_other, viewGroup, false));
            case 1:
                //自己
                return new TextViewHolder(mLayoutInfater.inflate(R.layout.item_message_oneself, viewGroup, false));
            case ChatAction.JOIN_ROOM:
            case ChatAction.LEAVE_ROOM:
                //加入和离开
                return new JoinRoomViewHolder(mLayoutInfater.inflate(R.layout.item_message_join_room, viewGroup, false));
            default:
                break;
        }
        return null;
    }

    public void setOnlineList(List<UserInfoBean> onlinelist) {
        // A null or empty list keeps the previous roster, so avatar lookups go on using the last
        // non-empty one.
        if (onlinelist != null && onlinelist.size() > 0) {
            mUserInfoBeanList.clear();
            mUserInfoBeanList.addAll(onlinelist);
        }
    }

    public void setMultiData(MultiMessage multiMessage) {
        if (multiMessage != null) {
            // The avatar is resolved once here, so a later roster change does not update messages
            // already in the list.
            multiMessage.setUserHead(SocketActionHelper.getUserHeadByUserId(multiMessage.getUserId(), mUserInfoBeanList));
            multiMessages.add(multiMessage);
            // Only the new last row is announced, so existing rows are not rebound.
            notifyItemInserted(multiMessages.size()-1);
        }
    }


    public void onSendMessageFailed(int i) {
        if (multiMessages != null && multiMessages.size() > 0) {
            // i is one-based: passing 3 marks the third message, at index 2, so i must run from 1
            // to the message count. Messages from others are left untouched.
            MultiMessage multiMessage = multiMessages.get(i - 1);
            boolean isSelf = multiMessage.isOwnMessage();
            if (isSelf) {
                multiMessage.setMessageState(MessageState.SEND_FAILED);
                notifyDataSetChanged();
            }
        }
    }



    public List<MultiMessage> getAllMessages() {
        // Returns the adapter's own list, so changes made through it are not announced to the
        // RecyclerView.
        return multiMessages;
    }
}
