/*
 * Backs a paged channel list in which each row shows a channel's logo, its name and the title of
 * its first schedule entry, with the logo loaded through Glide. Pages arrive through
 * onRefreshData, which either appends to or replaces the adapter's own list. Clicks on a row, its
 * switch button and its two text views all go to one OnChannelListener set through
 * setOnChannelListener, and every click is ignored until one is set. The listener field is read
 * when a click happens, not at bind time, so setting it after rows are bound still takes effect.
 */
package com.miralix.tvgeek.business.guidepager.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.OnChannelListener;
import com.miralix.tvgeek.business.guidepager.bean.ChannelListBean;
import com.miralix.tvgeek.widget.customview.SelectorButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：分频道adapter
 */

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {
    private Context mContext;
    private OnChannelListener mOnChannelListener=null;
    /**
     * Owned by the adapter; onRefreshData adds a page's elements into it, so later changes to the
     * caller's list object are not seen here.
     */
    private List<ChannelListBean.ObjsBean> mChannelList=new ArrayList<>();
    public ChannelAdapter(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public int getItemCount() {
        return mChannelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ChannelListBean.ObjsBean multiChannelBean=mChannelList.get(position);
        final List<ChannelListBean.ObjsBean.ScheduleObjsBean> scheduleObjs=multiChannelBean.getSchedule_objs();
        // Every bind overwrites the texts and all four click listeners, so a recycled row never
        // keeps a previous channel's values or callbacks; each listener captures this row's bean
        // and schedule.
        holder.tvChannelName.setText(""+multiChannelBean.getName());
        // Only the first schedule entry is shown as the current programme. With a null or empty
        // schedule, tvCurrentName is left empty.
        holder.tvCurrentName.setText("");
        if(scheduleObjs!=null && scheduleObjs.size()>0){
            ChannelListBean.ObjsBean.ScheduleObjsBean scheduleObjsBean=scheduleObjs.get(0);
            if(scheduleObjsBean!=null){
                holder.tvCurrentName.setText(""+scheduleObjsBean.getTitle());
            }
        }
        Glide.with(mContext).load(multiChannelBean.getLogo()).into(holder.ivChannelIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnChannelListener!=null){
                    // A row opens the detail of its first scheduled programme only when that
                    // entry's program id is non-empty; with no schedule or an empty id the
                    // listener gets onNUllDetail instead.
                    if(scheduleObjs!=null && scheduleObjs.size()>0 && !TextUtils.isEmpty(scheduleObjs.get(0).getProgram_id())){
                        mOnChannelListener.onCheckDetail(scheduleObjs.get(0).getProgram_id());
                    }else{
                        mOnChannelListener.onNUllDetail();
                    }
                }
            }
        });
        holder.btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnChannelListener!=null){
                    // Passes the bean's channel number as given, without checking it.
                    mOnChannelListener.onSwitchChannel(multiChannelBean.getNum());
                }
            }
        });
        holder.tvCurrentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnChannelListener!=null){
                    // The programme title and the channel name both open this channel's week list
                    // by name and id; a null or empty channel id goes to onNUllWeekList.
                    if(TextUtils.isEmpty(multiChannelBean.getChannelid())){
                        mOnChannelListener.onNUllWeekList();
                    }else{
                        mOnChannelListener.onCheckWeekList(multiChannelBean.getName(),multiChannelBean.getChannelid());
                    }
                }
            }
        });
        holder.tvChannelName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnChannelListener!=null){
                    // Same routing as the programme-title click above.
                    if(TextUtils.isEmpty(multiChannelBean.getChannelid())){
                        mOnChannelListener.onNUllWeekList();
                    }else{
                        mOnChannelListener.onCheckWeekList(multiChannelBean.getName(),multiChannelBean.getChannelid());
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_channel,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivChannelIcon;
        public TextView tvCurrentName;
        public SelectorButton  tvScore;
        public ProgressBar pbChannelProgress;
        public TextView tvChannelName;
        public TextView btnChange;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivChannelIcon=itemView.findViewById(R.id.iv_channel_icon);
            tvCurrentName=itemView.findViewById(R.id.tv_current_name);
            tvScore=itemView.findViewById(R.id.tv_num);
            pbChannelProgress=itemView.findViewById(R.id.pb_channel_progress);
            tvChannelName=itemView.findViewById(R.id.tv_channel_name);
            btnChange=itemView.findViewById(R.id.btn_change);

        }
    }

    /**
     * 刷新列表，hasNextPage为false时先清空原数据
     * @param hasNextPage
     * @param channelList
     */
    public void onRefreshData(boolean hasNextPage, List<ChannelListBean.ObjsBean> channelList){
        // A null page is ignored and leaves both the list and the display unchanged. For example,
        // with 20 rows shown, a page of 10 with hasNextPage true gives 30 rows, while the same
        // page with hasNextPage false gives 10.
        if(channelList!=null){
            if(!hasNextPage){
                mChannelList.clear();
            }
            mChannelList.addAll(channelList);
            // Whole-list refresh, so every visible row is rebound after each page.
            notifyDataSetChanged();
        }
    }

    public void setOnChannelListener(OnChannelListener listener){
        mOnChannelListener=listener;
    }
}
