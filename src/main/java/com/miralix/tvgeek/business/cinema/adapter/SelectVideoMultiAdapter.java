/*
 * Outer adapter for the video-selection list. It holds the video beans and maps each bean's type
 * code to one of two row layouts. Every bind goes to SelectVideoAdapterHelper along with the
 * adapter itself, so the helper can call notifyItemChanged when a row expands or collapses. Data
 * arrives through onInjectData, which either replaces or appends.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.bean.SelectVideoBean;
import com.miralix.tvgeek.business.cinema.listener.OnSelectVideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频选择页面相关的Adapter
 */

public class SelectVideoMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    //单独的Item
    public static final int TYPE_NORMAL = 1;
    //可以扩展的item
    public static final int TYPE_MULTI_SELECT = 2;
    //可扩展item的子视频
    public static final int TYPE_NORMAL_CHILD = 3;
    private LayoutInflater mLayoutInfater;
    /**
     * Changed in place by onInjectData; the list object itself is never replaced.
     */
    private List<SelectVideoBean.VideoListBean> selectVideoBeans = new ArrayList<>();
    private OnSelectVideoListener mOnSelectVideoListener = null;

    public SelectVideoMultiAdapter(Context context) {
        this.mContext = context;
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
        View view = null;
        switch (viewType) {
            case TYPE_NORMAL:
                view = mLayoutInfater.inflate(R.layout.item_select_video_normal, parent, false);
                return new SelectVideoNormalViewHolder(view, TYPE_NORMAL);
            case TYPE_MULTI_SELECT:
                view = mLayoutInfater.inflate(R.layout.item_select_video_special, parent, false);
                return new SelectVideoSpecialViewHolder(view);
        }
        // getItemViewType yields only the two handled types, so the switch covers every type this
        // adapter produces.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The type code is stored as a string and must parse as an int, or parseInt throws
        // NumberFormatException. Code 70 selects the expandable layout; 80 and every other code
        // fall back to the plain layout.
        String type = selectVideoBeans.get(position).getVideoType();
        int videoType = Integer.parseInt(type);
        switch (videoType) {
            case 80:
                return TYPE_NORMAL;
            case 70:
                return TYPE_MULTI_SELECT;
            default:
                return TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SelectVideoBean.VideoListBean selectVideoBean = selectVideoBeans.get(position);
        // The type is recomputed from the bean, so the helper takes the same branch that
        // onCreateViewHolder took for this position.
        int viewType = getItemViewType(position);
        SelectVideoAdapterHelper.onBindMultiViewHolder(mContext, viewType, holder, position, selectVideoBean, this, mOnSelectVideoListener);
    }

    /**
     * 设置数据
     */
    public void onInjectData(List<SelectVideoBean.VideoListBean> videos, boolean isPaging) {
        // Null or empty input returns early, so an empty result leaves existing rows in place even
        // when isPaging is false. Otherwise a non-paging call clears the list before appending,
        // and each call ends with a full refresh.
        if (videos == null || videos.size() <= 0) {
            return;
        }
        if (!isPaging) {
            selectVideoBeans.clear();
        }
        selectVideoBeans.addAll(videos);
        notifyDataSetChanged();
    }

    public void setOnSelectVideoListener(OnSelectVideoListener onSelectVideoListener) {
        this.mOnSelectVideoListener = onSelectVideoListener;
    }

}
