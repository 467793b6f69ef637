/*
 * Shows the user's collected entries in a RecyclerView, each row with a name, a rounded image
 * loaded through Glide and a check box, and adds a multi-select mode for deleting several rows.
 * The caller feeds rows through onRefreshData, switches the mode with showSelectState and reacts
 * to taps through the OnItemCheckListener it registers. The per-row flags showState and selected
 * live on the beans themselves: onBindViewHolder reads them on every bind, and the mutating
 * methods change them and then notify the RecyclerView. getDelecItems reports the checked beans
 * without changing anything, while delectMultiItem drops them from the list.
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
import com.miralix.tvgeek.business.my.bean.CollectionInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {

    /**
     * Backing list owned by the adapter; it starts empty and is only changed in place, so a
     * position handed to the listener indexes straight into it.
     */
    private List<CollectionInfo.ListBean> collectionBeans = new ArrayList<>();

    /**
     * Used both to inflate rows and as the context passed to Glide.
     */
    private Context mContext;

    private OnItemCheckListener onItemCheckListener;

    public CollectionAdapter(Context context) {
        mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBackground;
        CheckBox cbDelect;
        TextView tvChannelName;

        public ViewHolder(View view) {
            super(view);
            ivBackground = view.findViewById(R.id.iv_background);
            tvChannelName = view.findViewById(R.id.tv_channel_name);
            cbDelect = view.findViewById(R.id.cb_delect);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_channel_collection, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }


    @Override
    public void onBindViewHolder(@NonNull CollectionAdapter.ViewHolder holder, int position) {
        // The bean is captured so the handlers below read its flags when the click happens;
        // showSelectState and selectedItem both trigger a rebind, so those flags match what the
        // row shows.
        final CollectionInfo.ListBean collectionBean = collectionBeans.get(position);
        holder.tvChannelName.setText(collectionBean.getObjectName());
        // INVISIBLE rather than GONE keeps the box's space, so the row layout does not shift when
        // the mode toggles.
        holder.cbDelect.setVisibility(collectionBean.showState ? View.VISIBLE : View.INVISIBLE);
        holder.cbDelect.setChecked(collectionBean.selected);
        // RoundedCorners(8) clips the loaded image to an 8-pixel corner radius.
        Glide.with(mContext).load(collectionBean.getImg()).apply(RequestOptions.bitmapTransform(new RoundedCorners(8))).into(holder.ivBackground);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    // In select mode a tap asks for the opposite of the current check state;
                    // selected is not changed here but only through selectedItem. Outside select
                    // mode the tap is reported as a plain item click.
                    if (collectionBean.showState) {
                        onItemCheckListener.onItemChecked(position, !collectionBean.selected);
                    } else {
                        onItemCheckListener.onItemClick(position);
                    }
                }
            }
        });
        // Rows are recycled, so the long-click listener is set or cleared on every bind; without
        // the null branch a row reused in select mode would still report onItemLong.
        if (!collectionBean.showState) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemCheckListener != null) {
                        onItemCheckListener.onItemLong(position);
                    }
                    // Returning false leaves the long press unconsumed.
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
     * Returns null only when the list is empty; on a non-empty list an out-of-range position makes
     * ArrayList.get throw IndexOutOfBoundsException.
     */
    public CollectionInfo.ListBean getClickItem(int position) {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            return collectionBeans.get(position);
        }
        return null;
    }

    /**
     * hasMoreData true appends the page and false replaces the list: with 20 rows shown, a page of
     * 10 yields 30 or 10 rows respectively. A null page changes nothing, while an empty page with
     * false clears the list.
     */
    public void onRefreshData(boolean hasMoreData, List<CollectionInfo.ListBean> beans) {
        if (beans != null) {
            if (!hasMoreData) {
                collectionBeans.clear();
            }
            collectionBeans.addAll(beans);
            notifyDataSetChanged();
        }
    }

    /**
     * Puts the same showState on every row, so check boxes and long-click handling switch
     * together; selected flags are left as they were.
     */
    public void showSelectState(boolean showSelectState) {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            int size = collectionBeans.size();
            for (int i = 0; i < size; i++) {
                CollectionInfo.ListBean collectionBean = collectionBeans.get(i);
                collectionBean.showState = showSelectState;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the one row is rebound; position must be valid for the current list.
     */
    public void selectedItem(int position, boolean selected) {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            CollectionInfo.ListBean collectionBean = collectionBeans.get(position);
            collectionBean.selected = selected;
            notifyItemChanged(position);
        }
    }

    /**
     * Checked beans are gathered first and removed afterwards, so the loop never walks a list that
     * shrinks under it; removeAll matches them through the bean's equals.
     */
    public void delectMultiItem() {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            List<CollectionInfo.ListBean> delecBeans = new ArrayList<>();
            for (int i = 0; i < collectionBeans.size(); i++) {
                CollectionInfo.ListBean collectionBean = collectionBeans.get(i);
                if (collectionBean.selected) {
                    delecBeans.add(collectionBean);
                }
            }
            if (delecBeans.size() > 0) {
                collectionBeans.removeAll(delecBeans);
                notifyDataSetChanged();
                // onDelectedEmpty fires only when this call removed the last rows, not when
                // nothing was checked.
                if (collectionBeans.size() == 0) {
                    if (onItemCheckListener != null) {
                        onItemCheckListener.onDelectedEmpty();
                    }
                }
            }
        }
    }

    /**
     * Returns null rather than an empty list when the adapter is empty or no row is checked, so
     * callers must test for null; the backing list is not modified.
     */
    public List<CollectionInfo.ListBean> getDelecItems() {
        if (collectionBeans != null && collectionBeans.size() > 0) {
            List<CollectionInfo.ListBean> delecBeans = new ArrayList<>();
            for (int i = 0; i < collectionBeans.size(); i++) {
                CollectionInfo.ListBean collectionBean = collectionBeans.get(i);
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
