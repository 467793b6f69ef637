/*
 * Adapter for the nested child list under an expanded row. It works on the series list returned by
 * the parent bean, so toggling a child flips isSelected on that bean. That state therefore
 * survives when the outer row is rebound and a new adapter is made. Every child row shows the
 * parent's image, because the URL is read once from the parent bean.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.bean.SelectVideoBean;
import com.miralix.tvgeek.common.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展的展开的子视频列表
 */

public class SelectVideoSingleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater mLayoutInfater;
    private List<SelectVideoBean.VideoListBean.SeriesListBean> selectVideoBeans = new ArrayList<>();
    private String image;

    public SelectVideoSingleAdapter(Context mContext, SelectVideoBean.VideoListBean videoListBean) {
        this.mContext = mContext;
        // The list returned by getSeriesList becomes the backing list, replacing the empty
        // ArrayList set at the field.
        this.selectVideoBeans = videoListBean.getSeriesList();
        this.image = videoListBean.getImgUrl();
        mLayoutInfater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return selectVideoBeans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInfater.inflate(R.layout.item_select_video_normal_child, parent, false);
        // Always built with TYPE_NORMAL_CHILD, so the holder looks up the checkbox that
        // onBindViewHolder sets.
        return new SelectVideoNormalViewHolder(view, SelectVideoMultiAdapter.TYPE_NORMAL_CHILD);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SelectVideoNormalViewHolder) {
            final SelectVideoBean.VideoListBean.SeriesListBean seriesListBean = selectVideoBeans.get(position);
            final SelectVideoNormalViewHolder selectVideoNormalViewHolder = (SelectVideoNormalViewHolder) holder;
            selectVideoNormalViewHolder.cbSelectVideo.setChecked(seriesListBean.isSelected);
            selectVideoNormalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is flipped on the bean, the row is redrawn from it, and only then
                    // is the listener told. A listener reading isSelected therefore sees the new
                    // value; the helper relies on this to recount the selection.
                    seriesListBean.isSelected = (!seriesListBean.isSelected);
                    notifyItemChanged(position);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            });
            Glide.with(mContext).load(image).into(selectVideoNormalViewHolder.ivChannelFullIcon);
            String videoName = seriesListBean.getResName();
            selectVideoNormalViewHolder.tvChannelName.setText("" + videoName);
        }
    }

    //给自己设置 监听
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
