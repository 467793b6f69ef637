/*
 * Shows a room's play list with the playing entry marked, and lets the room owner switch or delete
 * entries through OnChatVideoListener. initData sets the owner flag, the playing id and the list.
 * updataVideoList replaces the list and updateVideo moves the playing mark, and each of them
 * rebinds every row. Binding compares each entry's id with the stored playing id, so initData with
 * a bean or updateVideo must run before any row is bound.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.bean.EnterRoomBean;
import com.miralix.tvgeek.business.cinema.listener.OnChatVideoListener;
import com.miralix.tvgeek.widget.customview.SelectorButton;

import java.util.ArrayList;
import java.util.List;

public class ChatVideoAdapter extends RecyclerView.Adapter<ChatVideoAdapter.ViewHolder> {
    private Context mContext;
    /**
     * initData and updataVideoList replace this with a fresh copy instead of editing it in place.
     */
    private List<EnterRoomBean.PlayListBean> mPlayLists = new ArrayList<>();


    private OnChatVideoListener onChatVideoListener;
    private boolean mRoomOwner; //是否是房主
    private String mPlayingId;  //正在播放的视频ID
    /**
     * Only the value 0 lets the room owner see the play button and use the press handlers.
     */
    private int mvideoType; //播放器类型

    public ChatVideoAdapter(Context mContext) {
        this.mContext = mContext;

    }

    @Override
    public int getItemCount() {
        return mPlayLists.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null bean leaves all state unchanged. A null or empty play list empties the rows.
     */
    public void initData(int videoType, EnterRoomBean bean) {
        // The player type is stored even when the bean is null, so this part of the state does
        // change.
        mvideoType = videoType;
        if (bean != null) {
            mPlayingId = bean.getPlayerId();
            Log.e("TAG", "mPlayingId+" + mPlayingId);
            mRoomOwner = bean.isRoomOwner();
            List<EnterRoomBean.PlayListBean> playList = bean.getPlayList();
            mPlayLists = new ArrayList<>();
            mPlayLists.clear();
            // The entries are copied into the adapter's own list, and an absent or empty play list
            // leaves it empty.
            if (playList != null && playList.size() > 0) {
                mPlayLists.addAll(playList);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final EnterRoomBean.PlayListBean playListBean = mPlayLists.get(position);
        viewHolder.tvVideoName.setText(playListBean.getVideoName() + "");
        viewHolder.tvVideoTime.setText(playListBean.getDuration() + "");
        // This is computed once per bind and drives the visual state. The handlers below compare
        // ids again when pressed, so they follow a playing id set later by updateVideo.
        final boolean isPlaying = mPlayingId.equals(playListBean.getId());
        // Play and delete actions are offered only to the room owner when the player type is 0.
        // Everyone else gets the button hidden.
        if (mRoomOwner && mvideoType == 0) {
            viewHolder.btnPaly.setVisibility(View.VISIBLE);
            viewHolder.btnPaly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, presses are ignored.
                    if (onChatVideoListener != null) {
                        if (mPlayingId.equals(playListBean.getId())) {  //按下的视频正在播放
                            onChatVideoListener.onClickPlaying();
                        } else {
                            onChatVideoListener.onSwitchVideo(position, mPlayLists.get(position).getId());  //切换视频
                        }
                    }
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onChatVideoListener != null) {
                        if (mPlayingId.equals(playListBean.getId())) { //长按正在播放的视频删除
                            onChatVideoListener.ondeletePlaying(position);
                        } else {
                            onChatVideoListener.ondeleteVideo(position, mPlayLists.get(position).getId());//长按正删除视频播放列表
                        }
                    }
                    // Returning true consumes the long press.
                    return true;
                }
            });
        } else {
            viewHolder.btnPaly.setVisibility(View.GONE);
        }
        // The button's selected look and the playing tip follow isPlaying. The playing entry's
        // cover is drawn at alpha 200 out of 255, so it appears dimmed.
        viewHolder.btnPaly.setSelectedMode(isPlaying);
        viewHolder.tvIsplayingtip.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        viewHolder.ivVideoImage.setImageAlpha(isPlaying ? 200 : 255);
        Glide.with(mContext).load(playListBean.getImgUrl()).into(viewHolder.ivVideoImage);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_video, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setOnChatVideoListener(OnChatVideoListener onChatVideoListener) {
        this.onChatVideoListener = onChatVideoListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivVideoImage;
        TextView tvIsplayingtip;
        TextView tvVideoName;
        TextView tvVideoTime;
        SelectorButton btnPaly;

        public ViewHolder(View itemView) {
            super(itemView);
            ivVideoImage = itemView.findViewById(R.id.iv_video_image);
            tvIsplayingtip = itemView.findViewById(R.id.tv_isplaying_tip);
            tvVideoName = itemView.findViewById(R.id.tv_video_name);
            tvVideoTime = itemView.findViewById(R.id.tv_video_time);
            btnPaly = itemView.findViewById(R.id.btn_paly);
        }
    }

    public void updataVideoList(int videoType, List<EnterRoomBean.PlayListBean> playList) {
        mvideoType = videoType;
        // A null list keeps the rows but still stores the new player type, which takes effect at
        // the next rebind.
        if (playList != null) {
            mPlayLists = new ArrayList<>();
            mPlayLists.clear();
            mPlayLists.addAll(playList);
            notifyDataSetChanged();
        }
    }

    public void updateVideo(String playingId) {
        // Every row is rebound because both the old and the new playing rows must change their
        // mark, button state and alpha.
        mPlayingId = playingId;
        notifyDataSetChanged();
    }

    public void switchVideoIndex(String video_id) {

    }
}
