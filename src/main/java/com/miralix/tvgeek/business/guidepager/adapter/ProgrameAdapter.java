/*
 * Lists a day's programmes as rows of time, name and a state of upcoming, playing or played, with
 * a button whose role depends on that state. Each row's state is derived at bind time from its own
 * start time and the next row's via TimeUtils.beforeCurrentTime, so the marks are only consistent
 * when rows are in start-time order. Upcoming rows toggle a reservation flag on the bean and
 * report it through OnProgrameListener, and the playing row asks the listener to switch channel.
 * orderItem lets the caller set that flag from outside, and each change rebinds only the affected
 * row.
 */
package com.miralix.tvgeek.business.guidepager.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.OnProgrameListener;
import com.miralix.tvgeek.business.guidepager.bean.ProgrameListBean;
import com.miralix.tvgeek.common.util.ResourceUtils;
import com.miralix.tvgeek.common.util.TimeUtils;
import com.miralix.tvgeek.widget.customview.SelectorButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：节目列表
 */

public class ProgrameAdapter extends RecyclerView.Adapter<ProgrameAdapter.ViewHolder> {
    private Context mContext;
    private List<ProgrameListBean.ObjsBean> programeBeans=new ArrayList<>();
    private OnProgrameListener onProgrameListener;
    public ProgrameAdapter(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Keeps the caller's list itself, not a copy, so it must not be null.
     */
    public ProgrameAdapter(Context mContext,List<ProgrameListBean.ObjsBean> programeBeans) {
        this.mContext = mContext;
        this.programeBeans=programeBeans;
    }

    /**
     * Returns the bean by reference, so changes to it show in the row after its next bind; an
     * out-of-range position makes the list throw.
     */
    public ProgrameListBean.ObjsBean getItemBean(int position){
        return programeBeans.get(position);
    }

    @Override
    public int getItemCount() {
        return programeBeans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ProgrameListBean.ObjsBean objsBean=programeBeans.get(position);
        holder.tvProgrameTime.setText(objsBean.getTime());
        holder.tvProgrameName.setText(objsBean.getName());
        //0:待播放 1：正在播放 -1：已经播放
        int currentState=0;
        // A row is 1 when beforeCurrentTime holds for it but not for the next row, and -1 when it
        // holds for both. The last row is 1 when it holds for it, and any row for which it fails
        // stays 0. Reading it as "has
        // started", starts of 19:00, 20:00 and 21:00 at 20:30 give -1, 1, 0.
        if(TimeUtils.beforeCurrentTime(objsBean.getTime())){
            // The bounds check makes the last row the playing one once it has started, since there
            // is no next row to compare against.
            if(position+1<programeBeans.size()){
                if(!TimeUtils.beforeCurrentTime(programeBeans.get(position+1).getTime())){
                    currentState=1;
                }else{
                    currentState=-1;
                }
            }else{
                currentState=1;
            }
        }else{
            currentState=0;
        }
        // Each branch sets visibility and colours for the views it uses, so a recycled row does
        // not carry a previous state's look.
        if(currentState==-1){
            holder.tvProgrameState.setVisibility(View.GONE);
            holder.btnChange.setVisibility(View.INVISIBLE);
            holder.tvProgrameTime.setTextColor(ResourceUtils.getColor(mContext,R.color.miralix_ADADAD));
            holder.tvProgrameName.setTextColor(ResourceUtils.getColor(mContext,R.color.miralix_ADADAD));
        }else if(currentState==0){
            holder.tvProgrameState.setVisibility(View.VISIBLE);
            holder.tvProgrameState.setText("待播放");
            holder.tvProgrameState.setTextColor(ResourceUtils.getColor(mContext,R.color.miralix_black));
            holder.tvProgrameTime.setTextColor(ResourceUtils.getColor(mContext,R.color.miralix_black));
            holder.tvProgrameName.setTextColor(ResourceUtils.getColor(mContext,R.color.miralix_black));
            // isOrdered is captured at bind time. A click reports this old value, flips the bean
            // and rebinds the row, which attaches a new listener holding the new value. For
            // example, an unreserved row reports onOrderItem(position, false), then shows 取消 with
            // the button in selected mode.
            final boolean isOrdered=objsBean.isOrdered;
            holder.btnChange.setVisibility(View.VISIBLE);
            if(isOrdered){
                holder.btnChange.setSelectedMode(true);
                holder.btnChange.setText("取消");
            }else{
                holder.btnChange.setSelectedMode(false);
                holder.btnChange.setText("预约");
            }
            holder.btnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onProgrameListener!=null){
                        onProgrameListener.onOrderItem(position,isOrdered);
                    }
                    objsBean.isOrdered=!isOrdered;
                    // Rebinding only this row is enough, as the reservation flag affects no other
                    // row's state.
                    notifyItemChanged(position);
                }
            });
        }else if(currentState==1){
            holder.tvProgrameState.setVisibility(View.VISIBLE);
            holder.tvProgrameState.setText("正在播放");
            holder.tvProgrameState.setTextColor(ResourceUtils.getColor(mContext,R.color.miralix_themeColor));
            holder.tvProgrameTime.setTextColor(ResourceUtils.getColor(mContext,R.color.miralix_themeColor));
            holder.tvProgrameName.setTextColor(ResourceUtils.getColor(mContext,R.color.miralix_themeColor));
            holder.btnChange.setVisibility(View.VISIBLE);
            holder.btnChange.setSelectedMode(true);
            holder.btnChange.setText("换台");
            holder.btnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onProgrameListener!=null){
                        // The listener gets both the position and the bean, so it can read the
                        // programme without going back to the adapter.
                        onProgrameListener.onSwitchChannel(position,objsBean);
                    }
                }
            });
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_programe,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProgrameTime;
        public TextView tvProgrameName;
        public TextView tvProgrameState;
        public SelectorButton btnChange;
        public ViewHolder(View itemView) {
            super(itemView);
            tvProgrameTime=itemView.findViewById(R.id.tv_programe_time);
            tvProgrameName=itemView.findViewById(R.id.tv_programe_name);
            tvProgrameState=itemView.findViewById(R.id.tv_programe_state);
            btnChange=itemView.findViewById(R.id.btn_change);
        }
    }

    public void setOnProgrameListener(OnProgrameListener listener){
        this.onProgrameListener=listener;
    }

    /**
     * Overwrites the flag rather than toggling it, so repeating the call with the same value
     * changes nothing; position must be within the list.
     */
    public void orderItem(boolean isOrdered,int position){
        programeBeans.get(position).isOrdered=isOrdered;
        notifyItemChanged(position);
    }
}
