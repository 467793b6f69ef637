/*
 * Shows channel names as selector buttons with at most one index highlighted, and reports row
 * clicks by position to an OnItemClickListener. Clicking does not move the highlight; the caller
 * does that through setItemSelected.
 */
package com.miralix.tvgeek.business.guidepager.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.listener.OnItemClickListener;
import com.miralix.tvgeek.widget.customview.SelectorButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：多频道列表adapter
 */

public class SelectChannelAdapter extends RecyclerView.Adapter<SelectChannelAdapter.ViewHolder> {
    private Context mContext;
    private List<String> channelNames=new ArrayList<>();
    /**
     * Starts at 0, so the first name is highlighted until setItemSelected is called.
     */
    private int mCurrentSelectedIndex;
    private OnItemClickListener mOnItemClickListener;
    public SelectChannelAdapter(Context mContext,List<String> channelNames) {
        this.mContext = mContext;
        // Uses the caller's list itself, which must not be null.
        this.channelNames=channelNames;
    }

    @Override
    public int getItemCount() {
        return channelNames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tvChannelName.setText(""+channelNames.get(position));
        holder.tvChannelName.setSelectedMode(position==mCurrentSelectedIndex?true:false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(view,position);
                }
            }
        });
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no parent passed, the root element's layout_ attributes from item_select_channel
        // are not applied, and RecyclerView gives the row its own default layout params.
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_select_channel,null);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private SelectorButton tvChannelName;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvChannelName=itemView.findViewById(R.id.tv_channel_name);
        }
    }

    /**
     * Any int is accepted, and a value outside the list highlights no row. Refreshing all rows
     * clears the old highlight and draws the new one in one pass.
     */
    public void setItemSelected(int position){
        mCurrentSelectedIndex=position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        mOnItemClickListener=itemClickListener;
    }
}
