/*
 * Lists channel names as check boxes in a RecyclerView, with at most one row checked. The adapter
 * holds the selected index. The framework's create and bind calls are forwarded to createHolder
 * and bindHolder. A tap moves the selection, redraws all rows and then reports the position to the
 * listener.
 */
package com.miralix.android.view.mainpage.homepager.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.miralix.android.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter2 extends RecyclerView.Adapter {

    private List<String> channels = new ArrayList<>();
    private Context context;
    OnItemClickListener2 listener;
    /**
     * Position of the checked row; an index outside the list leaves every row unchecked.
     */
    private int selectedIndex;

    public ChannelAdapter2(Context context, int index, List<String>
            channels) {
        this.context = context;
        this.channels = channels;
        selectedIndex = index;
    }

    public ChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .cbc_item_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public void bindHolder(ChannelViewHolder holder, final int position) {
        holder.checkBox.setText(channels.get(position));

        // Both branches set the check state and the text colour, because a recycled holder keeps
        // whatever its previous row set.
        if (selectedIndex == position) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setTextColor(context.getResources().getColor(R.color.color_3a3a3a));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the selection calls notifyDataSetChanged so the row that was checked is
                // rebound as unchecked. Tapping the row that is already checked skips the redraw
                // but still notifies the listener.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.tv_channel_name);
        }
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ChannelViewHolder instances.
        bindHolder((ChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
