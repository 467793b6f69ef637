/*
 * Binds video history entries to list rows and reports the ids of checked rows. The showOffset
 * flag picks the row label: either the formatted watch offset inside the video_watch_time string,
 * or the video's duration. getTitle maps the selected positions from BaseSelectAdapter back to
 * entry ids joined by commas.
 */
package com.miralix.android.view.mainpage.mine.favorite.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miralix.android.R;
import com.miralix.android.base.refresh.BaseSelectAdapter;
import com.miralix.android.base.refresh.ItemViewHolder;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.VideoListBean;

import java.util.ArrayList;
import java.util.List;

public class VideoHistoryAdapter extends BaseSelectAdapter<VideoListBean.ListBean, ItemViewHolder> {

    /**
     * False by default, so rows show duration until setShowOffset(true) is called.
     */
    private boolean showOffset;

    public VideoHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_history_video;
    }

    @Override
    protected void onBindItem(@NonNull ItemViewHolder holder, int position, VideoListBean.ListBean item) {
        // Both branches set visibility, so the frame never keeps state from an earlier bind.
        if (TextUtils.isEmpty(item.getImg())) {
            holder.setVisible(R.id.iv_history_frame, false);
        } else {
            holder.setVisible(R.id.iv_history_frame, true);
            holder.setImage(R.id.iv_history_frame, item.getImg());
        }
        String time = "";
        if (showOffset) {
            time = String.format(AppUtils.getString(R.string.video_watch_time), AppUtils.formatDuration(item.getOffset()));
        } else {
            // A duration of zero or less leaves the label empty rather than showing a zero time.
            if (item.getDuration() > 0) {
                time = AppUtils.formatDuration(item.getDuration());
            }
        }
        holder.setText(R.id.tv_video_name,item.getObjectName()) ;
        holder.setText(R.id.tv_history_lable, time);
        holder.setVisible(R.id.cb_delect, item.editState);
        holder.setChecked(R.id.cb_delect, item.selected);
    }

    /**
     * Only stores the flag; rows already bound keep their label until they are bound again.
     */
    public void setShowOffset(boolean showOffset) {
        this.showOffset = showOffset;
    }

    @Override
    public String getTitle() {
        List<Integer> list = getSelectedPositions();
        int size = list.size();
        List<String> ids = new ArrayList<>();
        List<VideoListBean.ListBean> items = this.items;
        for (int i = 0; i < size; i++) {
            ids.add(items.get(list.get(i)).getId());
        }
        return AppUtils.join(ids, ',');
    }

}
