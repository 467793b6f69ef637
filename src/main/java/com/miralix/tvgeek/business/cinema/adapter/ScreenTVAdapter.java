/*
 * Lists LelinkServiceInfo entries by name and reports a tap by its row position, which the caller
 * maps back to an entry. updata replaces the whole list but ignores a null or empty one.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.listener.OnItemClickListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class ScreenTVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<LelinkServiceInfo> mList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ScreenTVAdapter(Context mContext) {
        this.mContext = mContext;
        // Item ids are the row positions themselves, as getItemId returns.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ScreenViewHolder) {
            ScreenViewHolder holder = (ScreenViewHolder) viewHolder;
            LelinkServiceInfo serviceInfo = mList.get(position);
            holder.tvScreenName.setText(serviceInfo.getName() + "");
            // The position captured at bind is what reaches the listener, and the caller resolves
            // it against the list it passed to updata.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_screen_tv, viewGroup, false);
        return new ScreenViewHolder(itemView);
    }

    public class ScreenViewHolder extends RecyclerView.ViewHolder {
        public TextView tvScreenName;

        public ScreenViewHolder(View itemView) {
            super(itemView);
            tvScreenName = itemView.findViewById(R.id.tv_tv_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void updata(List<LelinkServiceInfo> list) {
        // With 3 devices shown, an empty result leaves all 3 rows in place. Only a non-empty list
        // replaces them.
        if (list != null && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }
}
