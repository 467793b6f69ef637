/*
 * Shows a programme's crew as rows of item_actor, one row per entry in the list handed to the
 * constructor, binding only each entry's star name into the text view.
 */
package com.miralix.tvgeek.business.guidepager.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.bean.ProgrameDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：演员列表
 */

public class ActorAdapter extends RecyclerView.Adapter<ActorAdapter.ViewHolder> {
    private Context mContext;
    private List<ProgrameDetailBean.ObjsBean.CrewsBean> crews=new ArrayList<>();
    /**
     * Keeps the caller's list itself rather than a copy, so the list must not be null, and changes
     * to it appear only after the caller notifies the adapter.
     */
    public ActorAdapter(Context mContext,List<ProgrameDetailBean.ObjsBean.CrewsBean> crews) {
        this.mContext = mContext;
        this.crews=crews;
    }

    @Override
    public int getItemCount() {
        return crews.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProgrameDetailBean.ObjsBean.CrewsBean crewsBean=crews.get(position);
        // Concatenating with an empty string turns a null star name into the text "null" instead
        // of throwing.
        holder.tvActorName.setText(""+crewsBean.getStar_name());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_actor,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivActorHeader;
        TextView tvActorName;
        public ViewHolder(View itemView) {
            super(itemView);
            ivActorHeader=itemView.findViewById(R.id.iv_actor_header);
            tvActorName=itemView.findViewById(R.id.tv_actor_name);
        }
    }
}
