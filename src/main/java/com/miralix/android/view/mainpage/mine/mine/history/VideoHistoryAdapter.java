/*
 * Lists watched-video history entries and replays one when it is chosen. Rows show only the name
 * and the picture. A click parses the resource type and picks one of two playback calls, and both
 * of them need an Activity context.
 */
package com.miralix.android.view.mainpage.mine.mine.history;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.miralix.android.R;
import com.miralix.android.base.refresh.BaseSelectAdapter;
import com.miralix.android.base.refresh.ItemViewHolder;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.model.HistoryInfo;

public class VideoHistoryAdapter extends BaseSelectAdapter<HistoryInfo, ItemViewHolder> {
    public VideoHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindItem(@NonNull ItemViewHolder holder, int position, HistoryInfo item) {
        holder.setText(R.id.tv_video_name, item.getObjectName());
        holder.setImage(R.id.iv_history_frame, item.getImgUrl());
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_vertical_video_history;
    }

    @Override
    protected void onItemClick(HistoryInfo item, int position) {
        // getResType() must hold a decimal integer, or Integer.parseInt throws
        // NumberFormatException.
        int type = Integer.parseInt(item.getResType());
        if (type == 40) {
            // cp -2 opens with type 1, cp -3 with type 2; other cp values are ignored
            if (item.getCp() == -2)
                PlaybackUtils.openIqiyiVideo((Activity) context, item.getVideoId(), 1);
            else if (item.getCp() == -3)
                PlaybackUtils.openIqiyiVideo((Activity) context, item.getVideoId(), 2);
        } else {
            // second-to-last path segment of the detail URL
            String[] typeT = item.getDetailUrl().split("/");
            // For a detail URL such as a/b/123/page.html the split gives [a, b, 123, page.html]
            // and this takes 123; split drops trailing empty strings, so a/b/123/ gives [a, b,
            // 123] and yields b, and fewer than two pieces would index out of range.
            String qipuParam = typeT[typeT.length - 2];
            PlaybackUtils.playVideoById((Activity) context, item.getDetailUrl(), item.getVideoId(), item.getCp(), qipuParam);
        }
    }
}
