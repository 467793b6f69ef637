/*
 * Binds news history entries to list rows and reports the ids of checked rows. onBindItem fills
 * the image, title, time and delete checkbox from each entry; getTitle maps the selected positions
 * from BaseSelectAdapter back to entry ids joined by commas.
 */
package com.miralix.android.view.mainpage.mine.favorite.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miralix.android.R;
import com.miralix.android.base.refresh.BaseSelectAdapter;
import com.miralix.android.base.refresh.ItemViewHolder;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.NewsListBean;
import com.miralix.tvgeek.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsHistoryAdapter extends BaseSelectAdapter<NewsListBean.ListBean, ItemViewHolder> {

    public NewsHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_history_news;
    }

    @Override
    protected void onBindItem(@NonNull ItemViewHolder holder, int position, NewsListBean.ListBean item) {
        // Both branches set visibility, so the frame never keeps state from an earlier bind; null
        // and empty image strings both hide it.
        if (TextUtils.isEmpty(item.getImg())) {
            holder.setVisible(R.id.iv_history_frame, false);
        } else {
            holder.setVisible(R.id.iv_history_frame, true);
            holder.setImage(R.id.iv_history_frame, item.getImg());
        }
        // getDateTime must be a decimal number string, or Long.parseLong throws during binding.
        String time = TimeUtils.date2String(Long.parseLong(item.getDateTime()), "yyyy-MM-dd HH:mm:ss");
        holder.setText(R.id.tv_video_name,item.getObjectName()) ;
        holder.setText(R.id.tv_history_lable, time);
        holder.setVisible(R.id.cb_delect, item.editState);
        holder.setChecked(R.id.cb_delect, item.selected);
    }

    @Override
    public String getTitle() {
        // With entry ids a, b, c and selected positions [0, 2], the result is "a,c".
        List<Integer> list = getSelectedPositions();
        int size = list.size();
        List<String> ids = new ArrayList<>();
        List<NewsListBean.ListBean> items = this.items;
        for (int i = 0; i < size; i++) {
            ids.add(items.get(list.get(i)).getId());
        }
        return AppUtils.join(ids, ',');
    }
}
