/*
 * Shows reading-history entries as a list of books and reopens a book where it was left. The base
 * select adapter inflates getItemLayout() for each row, calls onBindItem to fill it and calls
 * onItemClick when a row is chosen. Both methods read the same BookInfo, whose chapter info
 * supplies the chapter number, id and offset.
 */
package com.miralix.android.view.mainpage.mine.mine.history;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.miralix.android.R;
import com.miralix.android.base.refresh.BaseSelectAdapter;
import com.miralix.android.base.refresh.ItemViewHolder;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PlaybackUtils;

public class BookHistoryAdapter extends BaseSelectAdapter<BookInfo, ItemViewHolder> {
    public BookHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindItem(@NonNull ItemViewHolder holder, int position, BookInfo item) {
        holder.setText(R.id.tv_video_name, item.getBookName());
        holder.setImage(R.id.iv_history_frame, item.getBookCoverPicUrl());
        // An empty timestamp hides the chapter label, and only the other branch reads
        // getChapterInfo().
        if (AppUtils.isEmpty(item.getTimeStamp())) {
            holder.setVisible(R.id.tv_book_chapter, false);
        } else {
            holder.setVisible(R.id.tv_book_chapter, true);
            String text = "第" + item.getChapterInfo().getChapterNum() + "章";
            holder.setText(R.id.tv_book_chapter, text);
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_mine_book_history;
    }

    @Override
    protected void onItemClick(BookInfo item, int position) {
        // The context is cast to Activity, so the adapter must be built with an Activity; the
        // chapter number, id, offset and total size let reading resume at the saved spot.
        PlaybackUtils.openBook((Activity) context, item.getBookId(),
                item.getChapterInfo().getChapterNum(), item.getChapterInfo().getChapterId(),
                item.getMusicID(), item.getChapterInfo().getChapterOffset(),
                item.getChapterTotalSize(), false);
    }
}
