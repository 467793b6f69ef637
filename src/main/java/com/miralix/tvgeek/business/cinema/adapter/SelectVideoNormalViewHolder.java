/*
 * Holds the views of a plain video row and is shared by two layouts; the view type passed in
 * decides which extra view is looked up. TYPE_NORMAL finds the change button and leaves
 * cbSelectVideo null, while TYPE_NORMAL_CHILD finds the checkbox and leaves btnChange null. Code
 * binding each type must therefore touch only its own field.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.widget.customview.SelectorButton;

public class SelectVideoNormalViewHolder extends RecyclerView.ViewHolder {
    //图标
    public ImageView ivChannelFullIcon;
    //进度
    public TextView tvCurrentName;
    //视频名字
    public TextView tvChannelName;
    //更换按钮
    public SelectorButton btnChange;
    //选择或者不选择
    public CheckBox cbSelectVideo;


    public SelectVideoNormalViewHolder(View itemView, int viewType) {
        super(itemView);
        //无论有无子 都有的参数
        ivChannelFullIcon = itemView.findViewById(R.id.iv_channel_full_icon);
        tvCurrentName = itemView.findViewById(R.id.tv_current_name);
        tvChannelName = itemView.findViewById(R.id.tv_channel_name);
        // Any other view type leaves both btnChange and cbSelectVideo null.
        if (viewType == SelectVideoMultiAdapter.TYPE_NORMAL) {
            //选择一个视频的时候
            btnChange = itemView.findViewById(R.id.btn_change);
        } else if (viewType == SelectVideoMultiAdapter.TYPE_NORMAL_CHILD) {
            //展开子视频的时候
            cbSelectVideo = itemView.findViewById(R.id.cb_select_video);
        }
    }
}
