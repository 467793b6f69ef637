/*
 * Lists the user's comments in a RecyclerView, each row holding the comment text, its time text
 * and a check box, with a selection mode for deleting several comments at once. Rows arrive
 * through onRefreshData, and the OnItemCheckListener set by the caller receives taps, toggle
 * requests, long presses and the signal that a delete emptied the list. Every bean carries its own
 * showState and selected flags; binding reads them each time and the mutating methods update them
 * before notifying the RecyclerView, so the rows follow the beans. getDelecItems only reads the
 * checked comments, while delectMultiItem removes them.
 */
package com.miralix.tvgeek.business.my.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.my.OnItemCheckListener;
import com.miralix.tvgeek.business.my.bean.CommentListBean;

import java.util.ArrayList;
import java.util.List;

public class CommentdAdapter extends RecyclerView.Adapter<CommentdAdapter.ViewHolder> {

    /**
     * Adapter-owned list that starts empty and is mutated in place; listener positions index into
     * it directly.
     */
    private List<CommentListBean.ListBean> mCommentBeans = new ArrayList<>();

    /**
     * Kept only to get a LayoutInflater for new rows.
     */
    private Context mContext;

    private OnItemCheckListener onItemCheckListener;

    public CommentdAdapter(Context context) {
        mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbDelect;
        TextView tvChannelName;
        TextView tvTime;

        public ViewHolder(View view) {
            super(view);
            tvChannelName = view.findViewById(R.id.tv_channel_name);
            tvTime = view.findViewById(R.id.tv_channel_time);
            cbDelect = view.findViewById(R.id.cb_delect);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_comments, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }


    @Override
    public void onBindViewHolder(@NonNull CommentdAdapter.ViewHolder holder, int position) {
        // The captured bean is read again at click time, so the handlers below see the flags as
        // they are when the user taps.
        final CommentListBean.ListBean collectionBean = mCommentBeans.get(position);
        holder.tvChannelName.setText(collectionBean.getContent());
        // The time text is set exactly as the bean returns it, without parsing.
        holder.tvTime.setText(collectionBean.getTime());
        // INVISIBLE keeps the check box's space, so toggling the mode does not move the text.
        holder.cbDelect.setVisibility(collectionBean.showState ? View.VISIBLE : View.INVISIBLE);
        holder.cbDelect.setChecked(collectionBean.selected);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    // With the boxes shown, a tap requests the inverted selection instead of
                    // opening the item; the flag itself only changes when selectedItem is called.
                    if (collectionBean.showState) {
                        onItemCheckListener.onItemChecked(position, !collectionBean.selected);
                    } else {
                        onItemCheckListener.onItemClick(position);
                    }
                }
            }
        });
        // Recycled rows keep whatever listener they had, so select mode explicitly clears the
        // long-click handler to stop it reaching onItemLong.
        if (!collectionBean.showState) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemCheckListener != null) {
                        onItemCheckListener.onItemLong(position);
                    }
                    // The long press is not marked as consumed.
                    return false;
                }
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mCommentBeans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gives null for an empty list; on a non-empty list a bad position throws
     * IndexOutOfBoundsException.
     */
    public CommentListBean.ListBean getClickItem(int position) {
        if (mCommentBeans != null && mCommentBeans.size() > 0) {
            return mCommentBeans.get(position);
        }
        return null;
    }

    /**
     * false replaces the rows and true appends them, e.g. 15 rows plus a page of 5 become 5 or 20.
     * Null input is ignored; an empty page with false empties the list.
     */
    public void onRefreshData(boolean hasMoreData, List<CommentListBean.ListBean> beans) {
        if (beans != null) {
            if (!hasMoreData) {
                mCommentBeans.clear();
            }
            mCommentBeans.addAll(beans);
            notifyDataSetChanged();
        }
    }

    /**
     * Every row gets the same showState; selection flags stay as they are, so leaving and
     * re-entering the mode keeps earlier checks.
     */
    public void showSelectState(boolean showSelectState) {
        if (mCommentBeans != null && mCommentBeans.size() > 0) {
            int size = mCommentBeans.size();
            for (int i = 0; i < size; i++) {
                CommentListBean.ListBean collectionBean = mCommentBeans.get(i);
                collectionBean.showState = showSelectState;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebinds just this row; an invalid position throws from the list lookup.
     */
    public void selectedItem(int position, boolean selected) {
        if (mCommentBeans != null && mCommentBeans.size() > 0) {
            CommentListBean.ListBean collectionBean = mCommentBeans.get(position);
            collectionBean.selected = selected;
            notifyItemChanged(position);
        }
    }

    /**
     * Removal happens after the scan, in one removeAll that relies on the bean's equals, so
     * indices are not disturbed while scanning.
     */
    public void delectMultiItem() {
        if (mCommentBeans != null && mCommentBeans.size() > 0) {
            List<CommentListBean.ListBean> delecBeans = new ArrayList<>();
            for (int i = 0; i < mCommentBeans.size(); i++) {
                CommentListBean.ListBean collectionBean = mCommentBeans.get(i);
                if (collectionBean.selected) {
                    delecBeans.add(collectionBean);
                }
            }
            if (delecBeans.size() > 0) {
                mCommentBeans.removeAll(delecBeans);
                notifyDataSetChanged();
                // The empty callback is raised only after rows were actually removed and none
                // remain.
                if (mCommentBeans.size() == 0) {
                    if (onItemCheckListener != null) {
                        onItemCheckListener.onDelectedEmpty();
                    }
                }
            }
        }
    }

    /**
     * Null means nothing to delete, either because the list is empty or no comment is checked; a
     * non-null result always holds at least one bean.
     */
    public List<CommentListBean.ListBean> getDelecItems() {
        if (mCommentBeans != null && mCommentBeans.size() > 0) {
            List<CommentListBean.ListBean> delecBeans = new ArrayList<>();
            for (int i = 0; i < mCommentBeans.size(); i++) {
                CommentListBean.ListBean collectionBean = mCommentBeans.get(i);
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
