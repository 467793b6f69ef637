/*
 * Shows the viewing history in a RecyclerView: each row has a name, a Glide-loaded image with
 * rounded corners, a formatted time and a check box used in a multi-select delete mode. Pages of
 * entries are loaded through onRefreshData, showSelectState switches every row into or out of
 * select mode, and row taps go to the registered OnItemCheckListener. The showState and selected
 * flags are stored on each bean, so binding reads them fresh and the mutating methods change the
 * beans before asking the RecyclerView to redraw. getDelecItems returns the checked entries
 * without altering the list, and delectMultiItem removes them and reports when nothing is left.
 */
package com.miralix.tvgeek.business.my.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.my.OnItemCheckListener;
import com.miralix.tvgeek.business.my.bean.HistoryInfo;
import com.miralix.tvgeek.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * History rows held and mutated by the adapter itself; it is never replaced, only cleared and
     * refilled.
     */
    private List<HistoryInfo.ListBean> collectionBeans = new ArrayList<>();

    /**
     * Serves the LayoutInflater and the Glide request.
     */
    private Context mContext;

    private OnItemCheckListener onItemCheckListener;

    public HistoryAdapter(Context context) {
        mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBackground;
        CheckBox cbDelect;
        TextView tvChannelName, tvTime, tvChannelDesc;

        public ViewHolder(View view) {
            super(view);
            ivBackground = view.findViewById(R.id.iv_background);
            tvChannelName = view.findViewById(R.id.tv_channel_name);
            tvChannelDesc = view.findViewById(R.id.tv_channel_name2);
            tvTime = view.findViewById(R.id.tv_channel_time);
            cbDelect = view.findViewById(R.id.cb_delect);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_history, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }


    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.ViewHolder holder, int position) {
        // Captured for the click handlers, which read its flags when the tap happens rather than
        // when the row was bound.
        final HistoryInfo.ListBean collectionBean = collectionBeans.get(position);
        holder.tvChannelName.setText(collectionBean.getObjectName());
        // INVISIBLE, not GONE, so the row keeps its width when select mode toggles.
        holder.cbDelect.setVisibility(collectionBean.showState ? View.VISIBLE : View.INVISIBLE);
        holder.cbDelect.setChecked(collectionBean.selected);
        // The image is clipped with an 8-pixel corner radius.
        Glide.with(mContext).load(collectionBean.getImg()).apply(RequestOptions.bitmapTransform(new RoundedCorners(8))).into(holder.ivBackground);
        // The date-time string is parsed as a long and formatted with the pattern MM-dd HH:mm; a
        // null or non-numeric value makes Long.parseLong throw NumberFormatException and the bind
        // fails.
        String time = TimeUtils.date2String(Long.parseLong(collectionBean.getDateTime()), "MM-dd HH:mm");

        holder.tvTime.setText(time);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    // In select mode the tap requests the inverted check state instead of opening
                    // the entry; selected changes only when selectedItem is called.
                    if (collectionBean.showState) {
                        onItemCheckListener.onItemChecked(position, !collectionBean.selected);
                    } else {
                        onItemCheckListener.onItemClick(position);
                    }
                }
            }
        });
        // Because holders are reused, each bind installs or removes the long-click listener; a
        // reused row in select mode would otherwise keep reporting onItemLong.
        if (!collectionBean.showState) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemCheckListener != null) {
                        onItemCheckListener.onItemLong(position);
                    }
                    // The long press is left unconsumed.
                    return false;
                }
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return collectionBeans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null only for an empty list; a position outside a non-empty list throws
     * IndexOutOfBoundsException.
     */
    public HistoryInfo.ListBean getClickItem(int position) {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            return collectionBeans.get(position);
        }
        return null;
    }

    /**
     * With hasMoreData true the page is appended, otherwise it replaces the rows: 30 shown plus a
     * page of 10 gives 40 or 10. A null page is ignored; an empty page with false clears
     * everything.
     */
    public void onRefreshData(boolean hasMoreData, List<HistoryInfo.ListBean> beans) {
        if (beans != null) {
            if (!hasMoreData) {
                collectionBeans.clear();
            }
            collectionBeans.addAll(beans);
            notifyDataSetChanged();
        }
    }

    /**
     * Applies one showState to all rows; checked flags are not reset here.
     */
    public void showSelectState(boolean showSelectState) {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            int size = collectionBeans.size();
            for (int i = 0; i < size; i++) {
                HistoryInfo.ListBean collectionBean = collectionBeans.get(i);
                collectionBean.showState = showSelectState;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Updates one bean and rebinds only its row; position must exist in the list.
     */
    public void selectedItem(int position, boolean selected) {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            HistoryInfo.ListBean collectionBean = collectionBeans.get(position);
            collectionBean.selected = selected;
            notifyItemChanged(position);
        }
    }

    /**
     * The checked entries are collected first, then removed together with removeAll, which
     * compares using the bean's equals.
     */
    public void delectMultiItem() {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            List<HistoryInfo.ListBean> delecBeans = new ArrayList<>();
            for (int i = 0; i < collectionBeans.size(); i++) {
                HistoryInfo.ListBean collectionBean = collectionBeans.get(i);
                if (collectionBean.selected) {
                    delecBeans.add(collectionBean);
                }
            }
            if (delecBeans.size() > 0) {
                collectionBeans.removeAll(delecBeans);
                notifyDataSetChanged();
                // Fires only when this deletion emptied the list, not when nothing was checked.
                if (collectionBeans.size() == 0) {
                    if (onItemCheckListener != null) {
                        onItemCheckListener.onDelectedEmpty();
                    }
                }
            }
        }
    }

    /**
     * Returns null instead of an empty list when there are no rows or none are checked, so a
     * caller must null-check before using the result.
     */
    public List<HistoryInfo.ListBean> getDelecItems() {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            List<HistoryInfo.ListBean> delecBeans = new ArrayList<>();
            for (int i = 0; i < collectionBeans.size(); i++) {
                HistoryInfo.ListBean collectionBean = collectionBeans.get(i);
                if (collectionBean.selected) {
                    delecBeans.add(collectionBean);
                }
            }
            if (delecBeans.size() > 0) {
                return delecBeans;
            }
        }
        return null;
    }

}
