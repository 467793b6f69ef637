/*
 * Supplies a fixed count of 15 rows inflated from item_programe_comment and holds no data of its
 * own; the view holder looks up each row's avatar, name, time, comment and like views once.
 */
package com.miralix.tvgeek.business.guidepager.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.tvgeek.R;

/**
 * 功能描述：节目评论adapter
 */

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    private Context mContext;
    public CommentAdapter(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public int getItemCount() {
        return 15;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the layout's root
        // attributes while leaving attachment to the RecyclerView.
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_programe_comment,parent,false);
        return new ViewHolder(view);
    }

    /**
     * Caching the five views here saves a findViewById lookup for each of them on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivUserHeader;
        TextView tvUserName;
        TextView tvTime;
        TextView tvComment;
        CheckBox cbLike;
        public ViewHolder(View itemView) {
            super(itemView);
            ivUserHeader=itemView.findViewById(R.id.iv_user_head);
            tvUserName=itemView.findViewById(R.id.tv_user_name);
            tvTime=itemView.findViewById(R.id.tv_comment_time);
            tvComment=itemView.findViewById(R.id.tv_comment);
            cbLike=itemView.findViewById(R.id.cb_like);
        }
    }
}
