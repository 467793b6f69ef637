/*
 * Binds downloaded books to rows of item_download_novel, showing cover, name, author, formatted
 * size and a checkbox that appears only in edit state. getSelectedPositions reports which rows are
 * checked.
 */
package com.miralix.android.view.mainpage.mine.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miralix.android.R;
import com.miralix.android.base.refresh.BaseSelectAdapter;
import com.miralix.android.base.refresh.ItemViewHolder;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.tvgeek.common.util.FileKeeper;

import java.util.ArrayList;
import java.util.List;

public class DownloadItemAdapter extends BaseSelectAdapter<BookInfo, ItemViewHolder> {

    public DownloadItemAdapter(Context context) {
        super(context);
    }

    /**
     * Returns null rather than an empty list when there are no items; with items but none selected
     * it returns an empty list. For example, selected flags false, true, true give positions 1 and
     * 2.
     */
    @Override
    public List<Integer> getSelectedPositions() {
        if (items == null || items.size() <= 0) {
            return null;
        }
        List<Integer> positions = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                positions.add(i);
            }
        }

        return positions;
    }

    @Override
    protected void onBindItem(@NonNull ItemViewHolder viewHolder, int position, BookInfo item) {
        // Without a cover URL the image view is hidden rather than left showing whatever it last
        // held.
        if (TextUtils.isEmpty(item.getBookCoverPicUrl())) {
            viewHolder.setVisible(R.id.iv_history_frame, false);
        } else {
            viewHolder.setVisible(R.id.iv_history_frame, true);
            viewHolder.setImage(R.id.iv_history_frame, item.getBookCoverPicUrl());
        }
        viewHolder.setText(R.id.tv_book_name, item.getBookName());
        viewHolder.setText(R.id.tv_book_author, item.getBookAuthor());
        viewHolder.setText(R.id.tv_file_size, FileKeeper.formatedFileSize(item.getBookTotalSize()));
        // Checkbox visibility follows the item's editState and its check mark follows selected, so
        // both are restored on every bind.
        viewHolder.setVisible(R.id.cb_delect, item.editState);
        viewHolder.setChecked(R.id.cb_delect, item.selected);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_download_novel;
    }
}
