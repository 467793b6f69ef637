/*
 * Shows a list of channels, each row with the channel name and the logo loaded through Glide, and
 * reports taps by position through OnItemClickListener. The adapter keeps the list reference
 * passed to its constructor, so changes the caller makes to that list appear only after the caller
 * notifies the adapter.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.bean.ChannelListBean;
import com.miralix.tvgeek.common.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面相关的Adapter
 */

public class TVTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ChannelListBean.ObjsBean> objsBeans = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener = null;

    public TVTabAdapter(Context context, List<ChannelListBean.ObjsBean> mDatas) {
        this.mContext = context;
        this.objsBeans = mDatas;
    }

    @Override
    public int getItemCount() {
        return objsBeans.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cinema_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ChannelListBean.ObjsBean objsBean = objsBeans.get(position);
        // Concatenating with an empty string turns a null name into the text null rather than
        // passing null to setText.
        viewHolder.tvVideoName.setText("" + objsBean.getName());
        // The count view is hidden on every bind in this adapter.
        viewHolder.tvUserNum.setVisibility(View.GONE);
        Glide.with(mContext).load(objsBean.getLogo()).into(viewHolder.ivVideoIamge);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is the one captured when the row was bound, and a null listener
                    // makes the tap do nothing.
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvVideoName;
        public TextView tvUserNum;
        public ImageView ivVideoIamge;

        public ViewHolder(View itemView) {
            super(itemView);
            tvVideoName = itemView.findViewById(R.id.tv_video_name);
            tvUserNum = itemView.findViewById(R.id.tv_video_num);
            ivVideoIamge = itemView.findViewById(R.id.iv_video_iamge);
        }
    }

}
