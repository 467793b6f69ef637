/*
 * Holds the single text view of a room join or leave row, which ChatAdapterHelper fills with the
 * tinted notice.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miralix.tvgeek.R;

public class JoinRoomViewHolder extends RecyclerView.ViewHolder {
    public TextView tvJoinRoom;

    public JoinRoomViewHolder(View itemView) {
        super(itemView);
        tvJoinRoom = itemView.findViewById(R.id.tv_join_room);
    }
}
