/*
 * Holds the views of an expandable video row. These are the same header views as the plain row,
 * plus the arrow, the collapsible child area with its nested RecyclerView, the child count label
 * and the add button. Each view is looked up once in the constructor, and SelectVideoAdapterHelper
 * writes through these public fields on each bind.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.widget.customview.SelectorButton;

public class SelectVideoSpecialViewHolder extends RecyclerView.ViewHolder {

    //图标
    public ImageView ivChannelFullIcon;
    //进度
    public TextView tvCurrentName;
    //视频名字
    public TextView tvChannelName;
    //可以扩展的按钮
    public ImageView ivShowMore;
    //子集视频列表
    public RecyclerView recyclerView;
    //子集视频区域
    public RelativeLayout rlChildVideos;
    //子集数量
    public TextView tvChildNums;
    //全部添加
    public SelectorButton tvAddAllVideo;

    public SelectVideoSpecialViewHolder(View itemView) {
        super(itemView);
        //无论有无子 都有的参数
        ivChannelFullIcon = itemView.findViewById(R.id.iv_channel_full_icon);
        tvCurrentName = itemView.findViewById(R.id.tv_current_name);
        tvChannelName = itemView.findViewById(R.id.tv_channel_name);
        //有子的时候有的参数
        ivShowMore = itemView.findViewById(R.id.iv_show_more);
        // Declared as RelativeLayout, but the helper casts its layout params to
        // LinearLayout.LayoutParams, so this area must sit inside a LinearLayout in the row
        // layout.
        rlChildVideos = itemView.findViewById(R.id.rl_child_video_list);
        tvChildNums = itemView.findViewById(R.id.tv_child_video_num);
        tvAddAllVideo = itemView.findViewById(R.id.tv_add_all_video);
        recyclerView = itemView.findViewById(R.id.recyclerView);
    }
}
