/*
 * Stand-in for the LRecyclerView library's com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter:
 * wraps the app's adapter behind one refresh-header row at position 0, so a wrapped row's adapter
 * position is its index plus one, and reports row taps by the wrapped adapter's index.
 */
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

@SuppressWarnings({"unchecked", "rawtypes"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int HEADER_COUNT = 1;

    private final RecyclerView.Adapter mInnerAdapter;
    private OnItemClickListener mOnItemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + HEADER_COUNT, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + HEADER_COUNT, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + HEADER_COUNT, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position < HEADER_COUNT ? TYPE_REFRESH_HEADER : mInnerAdapter.getItemViewType(position - HEADER_COUNT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            // A zero-height plain View fills the header row where the library shows its
            // pull-to-refresh header, so the row still takes adapter position 0.
            View header = new View(parent.getContext());
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position < HEADER_COUNT) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - HEADER_COUNT);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition() - HEADER_COUNT;
                    if (index >= 0) {
                        mOnItemClickListener.onItemClick(v, index);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + HEADER_COUNT;
    }
}
