/*
 * Backs a paged guide list in which each row shows a programme's first thumbnail, its title and
 * the name of its first channel object. Pages arrive through onRefreshData, which appends to or
 * replaces the adapter's own list. Clicks go to one OnChannelListener set through
 * setOnChannelListener and read at click time. Unlike the channel list, the channel id used for
 * the week list comes from the first schedule entry, and the switch button passes no channel
 * number.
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
import com.miralix.tvgeek.business.guidepager.bean.GuideListBean;
import com.miralix.tvgeek.widget.customview.SelectorButton;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Owned by the adapter and filled only by onRefreshData; bind reads from it by position.
     */
    private List<GuideListBean.ObjsBean> mChannelList=new ArrayList<>();
    private OnChannelListener mOnChannelListener=null;
    public GuideAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return mChannelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding expects at least one thumbnail. A null or empty channel_objs leaves the channel
        // name empty.
        final GuideListBean.ObjsBean objsBean=mChannelList.get(position);
        final List<GuideListBean.ObjsBean.ScheduleObjsBean> scheduleObjs=objsBean.getSchedule_objs();
        final List<GuideListBean.ObjsBean.ChannelObjsBean> channelObjs=objsBean.getChannel_objs();
        // Glide clears any earlier load into this view, so a recycled row does not end up showing
        // a previous item's thumbnail.
        Glide.with(mContext).load(objsBean.getThumbs().get(0)).into(holder.ivChannelIcon);
        // The else branch matters for recycled rows, which would otherwise keep the previous
        // item's channel name.
        if(channelObjs!=null && channelObjs.size()>0){
            holder.tvChannelName.setText(""+channelObjs.get(0).getName());
        }else{
            holder.tvChannelName.setText("");
        }
        // Concatenation shows a null title as the text "null" rather than throwing.
        holder.tvCurrentName.setText(""+objsBean.getTitle());
        // Listeners are replaced on every bind and capture this row's lists, so a recycled row
        // reports the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnChannelListener!=null){
                    // A null or empty schedule, or an empty program id, goes to onNUllDetail.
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
                    // The switch request carries an empty string, not a value from the bean, so
                    // the listener gets no channel number from this list.
                    mOnChannelListener.onSwitchChannel("");
                }
            }
        });
        // The week list takes its name from the first channel object and its id from the first
        // schedule entry. A null or empty schedule, null entry or empty id goes to onNUllWeekList.
        // channelObjs must be non-null whenever a channel id is present.
        holder.tvCurrentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnChannelListener!=null){
                    if(scheduleObjs!=null && scheduleObjs.size()>0){
                        GuideListBean.ObjsBean.ScheduleObjsBean scheduleObjsBean=scheduleObjs.get(0);
                        if(scheduleObjsBean!=null && !TextUtils.isEmpty(scheduleObjsBean.getChannelid())){
                            mOnChannelListener.onCheckWeekList(channelObjs.get(0).getName(),scheduleObjsBean.getChannelid());
                        }else{
                            mOnChannelListener.onNUllWeekList();
                        }
                    }else{
                        mOnChannelListener.onNUllWeekList();
                    }
                }
            }
        });
        // Same routing as the programme-title click, written with an early return when no listener
        // is set, and it also takes the name from channelObjs.get(0).
        holder.tvChannelName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnChannelListener==null){
                    return;
                }
                if(scheduleObjs!=null && scheduleObjs.size()>0){
                    GuideListBean.ObjsBean.ScheduleObjsBean scheduleObjsBean=scheduleObjs.get(0);
                    if(scheduleObjsBean!=null && !TextUtils.isEmpty(scheduleObjsBean.getChannelid())){
                        mOnChannelListener.onCheckWeekList(channelObjs.get(0).getName(),scheduleObjsBean.getChannelid());
                    }else{
                        mOnChannelListener.onNUllWeekList();
                    }
                }else{
                    mOnChannelListener.onNUllWeekList();
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_guide,parent,false);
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
            tvScore=itemView.findViewById(R.id.tv_num);
            pbChannelProgress=itemView.findViewById(R.id.pb_channel_progress);
            tvCurrentName=itemView.findViewById(R.id.tv_current_name);
            tvChannelName=itemView.findViewById(R.id.tv_channel_name);
            btnChange=itemView.findViewById(R.id.btn_change);

        }
    }

    /**
     * 刷新列表，hasNextPage为false时先清空原数据
     * @param hasNextPage
     * @param channelBeans
     */
    public void onRefreshData(boolean hasNextPage, List<GuideListBean.ObjsBean> channelBeans){
        // A null page is ignored. With hasNextPage true the page goes after the current rows,
        // while false clears them first, so a page of 10 arriving after 20 rows gives 30 or 10
        // rows.
        if(channelBeans!=null){
            if(!hasNextPage){
                mChannelList.clear();
            }
            mChannelList.addAll(channelBeans);
            // Rebinds every visible row, which also reattaches all of their listeners.
            notifyDataSetChanged();
        }
    }

    /**
     * Passing null stops all click callbacks, since each handler checks the field first.
     */
    public void setOnChannelListener(OnChannelListener listener){
        mOnChannelListener=listener;
    }
}
