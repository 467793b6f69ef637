/*
 * Backs a RecyclerView list of OrderBean.ListBean rows. Each row shows a channel name, a rounded
 * image, a program name and a play time formatted as "MM-dd HH:mm". onRefreshData replaces or
 * appends the backing list, delectItem removes one entry, and getDelecItem reads one back. Row
 * clicks and the button press are forwarded to a single OnItemCheckListener with the row's
 * position. Every change redraws the whole list with notifyDataSetChanged.
 */
package com.miralix.tvgeek.business.my.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.my.OnItemCheckListener;
import com.miralix.tvgeek.business.my.bean.OrderBean;
import com.miralix.tvgeek.common.util.TimeUtils;
import com.miralix.tvgeek.widget.customview.SelectorButton;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty and is only changed in place, never reassigned, so getItemCount never sees null
     * even before the first refresh.
     */
    private List<OrderBean.ListBean> collectionBeans = new ArrayList<>();
    /**
     * Optional; every callback site checks it for null, so nothing happens when it is unset.
     */
    private OnItemCheckListener onItemCheckListener;

    public OrderAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The position must be within the list, or List.remove throws IndexOutOfBoundsException. The
     * full redraw rebinds every row, so the positions captured by the click listeners shift down
     * after the removed one. With one item left, removing index 0 leaves size 0 and
     * onDelectedEmpty fires.
     */
    public void delectItem(int position) {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            collectionBeans.remove(position);
            notifyDataSetChanged();
            if (collectionBeans.size() == 0) {
                if (onItemCheckListener != null) {
                    onItemCheckListener.onDelectedEmpty();
                }
            }
        }
    }

    /**
     * Returns null only when the list is empty; an out-of-range position on a non-empty list still
     * throws.
     */
    public OrderBean.ListBean getDelecItem(int position) {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            return collectionBeans.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return collectionBeans.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it does not stay with an item once earlier items are
        // removed.
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        OrderBean.ListBean collectionBean = collectionBeans.get(position);
        holder.tvChannelName.setText(collectionBean.getChannelName());
        Glide.with(mContext)
                .load(collectionBean.getImg())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                .into(holder.ivBackground);
        holder.tvChannelDesc.setText(collectionBean.getProgramName());
        // playTime must be a numeric string. Long.parseLong throws NumberFormatException on null
        // or non-digits, which fails the bind.
        String dataTime = TimeUtils.date2String(Long.parseLong(collectionBean.getPlayTime()), "MM-dd HH:mm");
        holder.tvTime.setText(dataTime);
        // The position is captured at bind time; it stays correct only because every list change
        // triggers a full rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    onItemCheckListener.onItemClick(position);
                }
            }
        });
        holder.selectCancleOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    // This always reports true; the adapter does not toggle or store the selected
                    // flag itself.
                    onItemCheckListener.onItemChecked(position, true);
                }
            }
        });
    }

    /**
     * 更新数据
     *
     * @param add      为 true 时追加，否则先清空
     * @param dataList 新数据
     */
    public void onRefreshData(boolean add, List<OrderBean.ListBean> dataList) {
        // A null list is ignored and the current rows stay. With add true, a page of 10 on top of
        // 10 existing rows gives 20; with add false, the list is cleared first.
        if (dataList != null) {
            if (!add) {
                this.collectionBeans.clear();
            }
            this.collectionBeans.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    /**
     * Sets showState on every item; an empty list returns without a redraw.
     */
    public void showSelectState(boolean showState) {
        if (collectionBeans == null || collectionBeans.size() <= 0) {
            return;
        }
        for (int i = 0, size = collectionBeans.size(); i < size; i++) {
            collectionBeans.get(i).showState = showState;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's views once per inflated layout, so rebinding reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivBackground;
        TextView tvChannelName;
        TextView tvChannelDesc;
        TextView tvTime;
        SelectorButton selectCancleOrder;


        public ViewHolder(View itemView) {
            super(itemView);
            ivBackground = itemView.findViewById(R.id.iv_background);
            tvChannelName = itemView.findViewById(R.id.tv_channel_name);
            // This view is filled with the program name in onBindViewHolder.
            tvChannelDesc = itemView.findViewById(R.id.tv_channel_name2);
            tvTime = itemView.findViewById(R.id.tv_channel_time);
            selectCancleOrder = itemView.findViewById(R.id.select_cancle_order);
        }
    }
}
