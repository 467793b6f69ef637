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

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.my.NotifyMsgHelper;
import com.miralix.tvgeek.business.my.OnItemCheckListener;
import com.miralix.tvgeek.business.my.bean.NotifyMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists notification messages with channel name, time and an unread dot. It uses the same normal
 * and select modes as the other lists, driven by showState and selected.
 */
public class NotifyMsgAdapter extends RecyclerView.Adapter<NotifyMsgAdapter.ViewHolder> {

    private List<NotifyMsgBean> collectionBeans = new ArrayList<>();

    private Context mContext;

    private OnItemCheckListener onItemCheckListener;

    public NotifyMsgAdapter(Context context) {
        mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbDelect;
        TextView tvChannelName, tvTime;
        ImageView ivUnreadpoint;

        public ViewHolder(View view) {
            super(view);
            tvChannelName = view.findViewById(R.id.tv_channel_name);
            tvTime = view.findViewById(R.id.tv_channel_time);
            cbDelect = view.findViewById(R.id.cb_delect);
            ivUnreadpoint = view.findViewById(R.id.iv_unread_point);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to the
        // parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_message, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }


    @Override
    public void onBindViewHolder(@NonNull NotifyMsgAdapter.ViewHolder holder, int position) {
        final NotifyMsgBean collectionBean = collectionBeans.get(position);
        holder.tvChannelName.setText(collectionBean.getChannelName());
        // INVISIBLE keeps the checkbox's space, so rows do not shift between modes.
        holder.cbDelect.setVisibility(collectionBean.showState ? View.VISIBLE : View.INVISIBLE);
        holder.cbDelect.setChecked(collectionBean.selected);
        holder.tvTime.setText(collectionBean.getTime());
        // Read state comes from NotifyMsgHelper by message id on every bind. A message marked read
        // elsewhere shows its change only after this row is bound again.
        boolean alreadyRead = NotifyMsgHelper.checkAlreadyRead(mContext, collectionBean.getId());
        // The dot is visible only for unread messages; INVISIBLE keeps the row layout fixed.
        holder.ivUnreadpoint.setVisibility(alreadyRead ? View.INVISIBLE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    // Select mode reports the flipped value; selectedItem must be called for the
                    // checkbox to change.
                    if (collectionBean.showState) {
                        onItemCheckListener.onItemChecked(position, !collectionBean.selected);
                    } else {
                        onItemCheckListener.onItemClick(position);
                    }
                }
            }
        });
        // The long-press listener is set only for rows bound outside select mode.
        if (!collectionBean.showState) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemCheckListener != null) {
                        onItemCheckListener.onItemLong(position);
                    }
                    // False leaves the long press unconsumed, so a click may follow on release.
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
        // Ids are positions, so an item's id changes after removals above it.
        return position;
    }

    /**
     * Null only for an empty list. On a non-empty list a bad position throws
     * IndexOutOfBoundsException.
     */
    public NotifyMsgBean getClickItem(int position) {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            return collectionBeans.get(position);
        }
        return null;
    }

    public void notifyReadedMsg(int position) {

    }

    /**
     * hasMoreData false replaces the messages and true appends. Null beans change nothing, while
     * an empty list with hasMoreData false clears the list.
     */
    public void onRefreshData(boolean hasMoreData, List<NotifyMsgBean> beans) {
        if (beans != null) {
            if (!hasMoreData) {
                collectionBeans.clear();
            }
            collectionBeans.addAll(beans);
            notifyDataSetChanged();
        }
    }

    /**
     * Moves every message into or out of select mode together. An empty list is left untouched.
     */
    public void showSelectState(boolean showSelectState) {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            int size = collectionBeans.size();
            for (int i = 0; i < size; i++) {
                NotifyMsgBean collectionBean = collectionBeans.get(i);
                collectionBean.showState = showSelectState;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the empty list is guarded; an out-of-range position still throws.
     */
    public void selectedItem(int position, boolean selected) {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            NotifyMsgBean collectionBean = collectionBeans.get(position);
            collectionBean.selected = selected;
            notifyItemChanged(position);
        }
    }

    /**
     * Deletes all selected messages together. onDelectedEmpty is reported only when this removal
     * empties the list.
     */
    public void delectMultiItem() {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            List<NotifyMsgBean> delecBeans = new ArrayList<>();
            for (int i = 0; i < collectionBeans.size(); i++) {
                NotifyMsgBean collectionBean = collectionBeans.get(i);
                if (collectionBean.selected) {
                    delecBeans.add(collectionBean);
                }
            }
            if (delecBeans.size() > 0) {
                collectionBeans.removeAll(delecBeans);
                notifyDataSetChanged();
                if (collectionBeans.size() == 0) {
                    if (onItemCheckListener != null) {
                        onItemCheckListener.onDelectedEmpty();
                    }
                }
            }
        }
    }

    /**
     * Returns the selected messages in list order, or null when none are selected.
     */
    public List<NotifyMsgBean> getDelecItems() {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            List<NotifyMsgBean> delecBeans = new ArrayList<>();
            for (int i = 0; i < collectionBeans.size(); i++) {
                NotifyMsgBean collectionBean = collectionBeans.get(i);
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
