/*
 * Backs a RecyclerView list whose rows can enter an edit mode for multi-selection. Items live in
 * one list, which setItems replaces and addItems extends. Each item's editState and selected flags
 * drive both binding and click handling. bindItem lets the subclass fill the row through
 * onBindItem and then wires the clicks: in edit mode a tap reports a check toggle, otherwise a tap
 * or long-press reports the item. getSelectedPositions reads selection back from the flags, and
 * deleteSelected uses it to drop the selected items.
 */
package com.miralix.android.base.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectAdapter<T extends SelectableItem, V extends ItemViewHolder>
        extends RecyclerView.Adapter
        implements Selectable<T>
{
    protected Context context;
    /**
     * Created in the constructor; setItems and addItems clear and refill this same list rather
     * than replacing it.
     */
    protected List<T> items;

    /**
     * Raw listener type. While it is null, taps and long-presses are ignored.
     */
    protected OnItemActionListener listener;

    public BaseSelectAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    @NonNull
    public V createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        // Each row is inflated from getItemLayout into an ItemViewHolder; viewType is not
        // consulted.
        return (V)new ItemViewHolder(context, view);
    }


    @Override
    public List<Integer> getSelectedPositions() {
        // Returns null, not an empty list, when there are no items, and an empty list when items
        // exist but none is selected. Example: selected flags false, true, true give [1, 2].
        if (items != null && items.size() > 0) {
            List<Integer> result = new ArrayList<>();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                T item = items.get(i);
                if (item.selected) {
                    result.add(i);
                }
            }
            return result;
        }

        return null;
    }

    @Override
    public void setSelected(int position, boolean selected) {
        // Only the changed row is redrawn, through notifyItemChanged.
        if (items != null && items.size() > 0) {
            T item = items.get(position);
            item.selected = selected;
            notifyItemChanged(position);
        }
    }

    @Override
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * In edit mode the listener receives the requested value (!selected) instead of the item. The
     * adapter does not flip the flag itself, so the row changes only if the listener calls
     * setSelected.
     */
    protected void onItemClick(final T item, final int position) {
        if (listener != null) {
            if (item.editState) {
                listener.onItemCheck(position, !item.selected);
            }
            else {
                listener.onItemClick(position, items.get(position));
            }
        }
    }

    public void bindItem(@NonNull final V holder, final int position) {
        final T item = items.get(position);
        onBindItem(holder, position, item);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item, position);
            }
        });


        // The long-press listener is set only outside edit mode and is cleared otherwise, because
        // recycled holders can still carry one from an earlier bind. Returning false leaves the
        // long-press unconsumed, so a normal click may follow it.
        if (!item.editState) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(position, items.get(position));
                    }
                    return false;
                }
            });
        }
        else {
            holder.itemView.setOnLongClickListener(null);
        }
    }


    protected abstract void onBindItem(@NonNull V holder, int position, T item);

    public void setItems(List<T> list) {
        // A null list leaves the current items as they are; an empty list clears them.
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void setEditMode(boolean isEditMode) {
        if (items != null && items.size() > 0) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                T item = items.get(i);
                item.editState = isEditMode;
                if (isEditMode) {
                    item.selected = false;
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * With append false this behaves like setItems; with true the new items go after the existing
     * ones, for example a further page.
     */
    public void addItems(boolean append, List<T> list) {
        if (list != null) {
            if (!append) {
                items.clear();
            }

            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void deleteSelected() {
        // All positions are collected first and items removed only afterwards, so the indices stay
        // valid while items are looked up.
        List<Integer> selectedPositions = getSelectedPositions();
        if (selectedPositions != null && selectedPositions.size() > 0) {
            List<T> list = new ArrayList<T>();
            int count = selectedPositions.size();
            for (int i = 0; i < count; i++) {
                int position = selectedPositions.get(i);
                T item = items.get(position);
                list.add(item);
            }

            if (list.size() > 0) {
                items.removeAll(list);
                notifyDataSetChanged();
            }
        }
    }


    protected abstract int getItemLayout();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever earlier items are removed.
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((V)holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * Row action callbacks. onItemCheck carries the checked state the user asked for, not the
     * item.
     */
    public interface OnItemActionListener<T extends SelectableItem> {
        void onItemClick(int position, T item);
        void onItemLongClick(int position, T item);
        void onItemCheck(int position, boolean checked);
    }
}
