/*
 * Shows watch-history rows with thumbnail, title and a resume time read from locally stored play
 * positions, and removes a row from the list and the server when its delete button is tapped. Each
 * removal drops the item from the inherited items list and adds its id to the inherited
 * textBuffer. commitSelection then sends the buffer's whole content in one
 * AccountRequest.deleteHistory call. The fragment's PullToRefreshListView is passed in so the
 * adapter can turn off pull-up paging once fewer items than a page remain.
 */
package com.miralix.android.view.video.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.ijkplayer.util.LocalStorage;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.view.video.BaseVideoAdapter;
import com.miralix.android.view.widget.PullToRefreshBase.Mode;
import com.miralix.android.view.widget.PullToRefreshListView;

import galmevel.model.ResItem;

import java.util.Formatter;
import java.util.Locale;

public class HistoryAdapter2 extends BaseVideoAdapter<HistoryInfo> implements View.OnClickListener {
    private PullToRefreshListView listView;

    public HistoryAdapter2(Context context, PullToRefreshListView listView) {
        super(context);
        this.listView = listView;
    }

    class HistoryDeleteListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            HistoryViewHolder holder = (HistoryViewHolder) v.getTag();
            HistoryInfo bean = holder.info;
            // Removal is by object from the backing list, so the row disappears at the
            // notifyDataSetChanged below.
            items.remove(bean);
            // removed ids are collected as a comma-separated list
            StringBuilder builder = null;
            // A separator is added only when the buffer already holds ids, so a buffer of "12"
            // becomes "12,15" after deleting id 15; a null buffer is created first.
            if (textBuffer == null) {
                builder = textBuffer = new StringBuilder();
            } else if (textBuffer.length() == 0) {
                builder = textBuffer;
            } else {
                builder = textBuffer;
                builder.append(",");
            }
            builder.append(bean.getId());
            // With fewer rows left than a page, pull-up loading is turned off and only pull-down
            // refresh stays.
            if (getCount() < PlayHistoryFragment.pageSize)
                listView.setMode(Mode.PULL_FROM_START);
            // The request goes out before the redraw, and it carries everything in the buffer, not
            // only this id.
            commitSelection();
            notifyDataSetChanged();
        }
    }

    class HistoryViewHolder {
        ImageView thumbnail;
        HistoryInfo info;
        TextView titleText;
        ImageView deleteButton;
        TextView offsetText;
        HistoryDeleteListener deleteListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        if (convertView == null) {
            holder = new HistoryViewHolder();
            convertView = inflater.inflate(R.layout.cbc_item_play_history, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.history_video_name);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.history_video_image);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.history_delete);
            holder.offsetText = (TextView) convertView.findViewById(R.id.history_video_offset);
            holder.deleteListener = new HistoryDeleteListener();
            holder.deleteButton.setOnClickListener(holder.deleteListener);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        // Row and delete button share one holder, whose info is reassigned below for the current
        // position.
        holder.deleteButton.setTag(holder);
        HistoryInfo node = items.get(position);
        holder.info = node;
        setEditVisible(holder.deleteButton, position);

        if (!AppUtils.isEmpty(node.getImgUrl())) {
            helper.display(node.getImgUrl(), holder.thumbnail, R.drawable.play_history_example,
                    new CallBackInterface() {

                        @Override
                        public Object callBack(Object obj) {
                            boolean result = (boolean) obj;
                            if (result) {
                                notifyDataSetChanged();
                            }
                            return null;
                        }
                    });
        }

        holder.titleText.setText(node.getObjectName());
        // resType must be a decimal string, as parseInt throws NumberFormatException otherwise;
        // series entries look up their saved position by series item id, others by video id.
        int resType = Integer.parseInt(node.getResType());
        String id;
        if (resType == ResItem.TYPE_SERIES) {
            id = node.getSeriesItemId();
        } else {
            id = node.getVideoId();
        }
        // The stored position is treated as milliseconds and cast to int before formatting.
        long offsetTime = LocalStorage.getPlayPosition(context, id);
        String offset = String.format(AppUtils.getString(R.string.video_watch_time),
                formatDuration((int) offsetTime));
        holder.offsetText.setText(offset);
        return convertView;
    }

    /**
     * Turns milliseconds into a clock string: 3,725,000 gives 3725 s, that is 1 h 2 min 5 s, shown
     * as "1:02:05", while 65,000 gives "01:05". Hours are not wrapped, and digits follow the
     * default locale.
     */
    protected String formatDuration(int msec) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        int totalSeconds = msec / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void commitSelection() {
        // Nothing is sent while the buffer is null or empty.
        StringBuilder builder = getTextBuffer();
        if (builder != null && builder.length() > 0) {
            new AccountRequest().deleteHistory(builder.toString());
        }
    }

}
