/*
 * Lists cinema videos as cards, each with a name, an online viewer count and a cover image, and
 * reports card taps by position. Data arrives in pages through onRefreshData, which either
 * replaces or extends the list. getClickItem turns a tapped position back into its entry.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.bean.CinemaVideoBean;
import com.miralix.tvgeek.common.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CinemaTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<CinemaVideoBean.ListBean> cinemaVideoBeans = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener = null;

    public CinemaTabAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return cinemaVideoBeans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            CinemaVideoBean.ListBean listBean = cinemaVideoBeans.get(position);
            holder.tvVideoName.setText(listBean.getPlayerVideoName() + "");
            // The count is shown followed by a fixed text suffix.
            holder.tvUserNum.setText(listBean.getOnlineNumber() + "人正在观看");
            Glide.with(mContext).load(listBean.getImage()).into(holder.ivVideoIamge);
            // A new listener is set on every bind, so the captured position matches the entry now
            // shown in this holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_cinema_tab, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvVideoName;
        public TextView tvUserNum;
        public ImageView ivVideoIamge;

        public ViewHolder(View itemView) {
            super(itemView);
            tvVideoName = itemView.findViewById(R.id.tv_video_name);
            tvUserNum = itemView.findViewById(R.id.tv_video_num);
            ivVideoIamge = itemView.findViewById(R.id.iv_video_iamge);
        }
    }

    /**
     * With isMore false the list is replaced; otherwise the page is appended, so 20 rows plus a
     * page of 10 gives 30. A null list changes nothing, but an empty one with isMore false clears
     * all rows.
     */
    public void onRefreshData(boolean isMore, List<CinemaVideoBean.ListBean> list) {
        if (list != null) {
            if (!isMore) {
                cinemaVideoBeans.clear();
            }
            cinemaVideoBeans.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Returns null when there are no entries. For a non-empty list the position must lie within
     * it, or List.get throws IndexOutOfBoundsException.
     */
    public CinemaVideoBean.ListBean getClickItem(int position) {
        if (cinemaVideoBeans != null && cinemaVideoBeans.size() > 0) {
            return cinemaVideoBeans.get(position);
        }
        return null;
    }
}
