/*
 * Lists the users in a room with an avatar, a nickname and a report button. A kick-out button is
 * added only when the adapter was built for the room owner. Both buttons report the row position
 * and the user bean through OnReportListener, which may be set after construction because each tap
 * reads the field at that moment. The owner flag is fixed at construction, so changing it needs a
 * new adapter.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.listener.OnReportListener;
import com.miralix.tvgeek.business.cinema.socket.message.UserInfoBean;
import com.miralix.tvgeek.widget.customview.SelectorButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表
 */

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<UserInfoBean> mUsersLists = new ArrayList<>();
    private OnReportListener mOnReportListener = null;
    private boolean mIsRoomOwner;

    public UserListAdapter(Context context, List<UserInfoBean> mDatas, boolean isAdmin) {
        this.mContext = context;
        this.mIsRoomOwner = isAdmin;
        this.mUsersLists = mDatas;
        // Stable ids are switched on, but getItemId returns the position. An id therefore names a
        // slot in the list, not a particular user.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return mUsersLists.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_list, parent, false);
        return new UserListViewHolder(view);
    }

    public void setOnReportListener(OnReportListener onReportListener) {
        this.mOnReportListener = onReportListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserListViewHolder) {
            final UserListViewHolder userListViewHolder = (UserListViewHolder) holder;
            final UserInfoBean userInfoBean = mUsersLists.get(position);
            String userHead = userInfoBean.getUserHead();
            // CircleCrop makes Glide draw the avatar as a circle.
            Glide.with(mContext).load(userHead).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userListViewHolder.ivUserHead);
            String nickName = userInfoBean.getNickName();
            userListViewHolder.tvNickName.setText("" + nickName);
            userListViewHolder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnReportListener != null) {
                        mOnReportListener.onReportUser(position, userInfoBean);
                    }
                }
            });
            // The else branch sets GONE explicitly, so the kick button's visibility never depends
            // on the layout default. In that branch the button gets no click handler.
            if (mIsRoomOwner) {
                userListViewHolder.quitButton.setVisibility(View.VISIBLE);
                userListViewHolder.quitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnReportListener != null) {
                            mOnReportListener.onkickOutUser(position, userInfoBean);
                        }
                    }
                });
            } else {
                userListViewHolder.quitButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the row views of item_user_list, each found once by id when the row is inflated.
     */
    public class UserListViewHolder extends RecyclerView.ViewHolder {
        //用户头像
        public ImageView ivUserHead;
        //用户昵称
        public TextView tvNickName;
        //举报
        public SelectorButton reportButton;
        //踢出用户
        public SelectorButton quitButton;

        public UserListViewHolder(View itemView) {
            super(itemView);
            ivUserHead = itemView.findViewById(R.id.iv_user_head);
            tvNickName = itemView.findViewById(R.id.tv_nick_name);
            reportButton = itemView.findViewById(R.id.shape_btn_func);
            quitButton = itemView.findViewById(R.id.shape_btn_quit);
        }
    }

}
