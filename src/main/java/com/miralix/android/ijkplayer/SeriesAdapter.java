/*
 * Supplies episode cells to a RecyclerView, one per VideoItem, with a single view type.
 * onCreateViewHolder and onBindViewHolder pass through to typed helpers. Each cell shows its
 * 1-based position and a VIP marker for priced items, and it shows a playing marker instead of the
 * number when the item's seriesName equals currentSeries numerically. Taps go to an optional
 * OnItemClickListener2.
 */
package com.miralix.android.ijkplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;

import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VideoItem> items= new ArrayList<>();
    private String currentSeries;

    public SeriesAdapter(Context context,List<VideoItem> items,String currentSeries){
        this.context = context;
        // The caller's list replaces the default empty one; a null list makes getItemCount throw.
        this.items = items;
        this.currentSeries = currentSeries;

    }



    public SeriesViewHolder createSeriesViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_series_detail, parent, false);
        SeriesViewHolder holder = new SeriesViewHolder(view);
        return holder;
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    OnItemClickListener2 listener;

    public void setItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;

    }

    /**
     * Both getSeriesName and currentSeries must parse as integers, or every bind throws
     * NumberFormatException; because numbers are compared, "03" matches "3". The label is
     * position+1, not the series name, so item 0 reads "1".
     */
    public void bindViewHolder(SeriesViewHolder holder, int position) {
        VideoItem videoItem = items.get(position);

        int iSeriesName = Integer.parseInt(videoItem.getSeriesName());
        int iCurrentSeries = Integer.parseInt(currentSeries);

        holder.numberText.setText(""+(position+1));
        // A price of 0 hides the VIP icon; any other value shows it.
        holder.vipIcon.setVisibility(videoItem.getPrice()==0?View.GONE:View.VISIBLE);

        //显示当前播放集数
        holder.playingIcon.setVisibility(iSeriesName == iCurrentSeries ? View.VISIBLE : View.GONE);
        holder.numberText.setVisibility(iSeriesName == iCurrentSeries ? View.GONE : View.VISIBLE);
        holder.itemView.setSelected(iSeriesName == iCurrentSeries);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SeriesViewHolder extends RecyclerView.ViewHolder {

        private ImageView vipIcon;
        private TextView numberText;
        private ImageView playingIcon;

        public SeriesViewHolder(final View itemView) {
            super(itemView);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_video_vip);
            numberText= (TextView) itemView.findViewById(R.id.tv_series_num);
            playingIcon= (ImageView) itemView.findViewById(R.id.iv_current_isplaying);

            // The listener field is read at click time, so a listener set after binding still
            // applies; getPosition reports the holder's current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(itemView, getPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SeriesViewHolder instances.
        bindViewHolder((SeriesViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSeriesViewHolder(parent,viewType);
    }
}
