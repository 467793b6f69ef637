/*
 * Novel page of the download screen, built on BaseRefreshFragment with a book-shelf mode
 * DownloadDataController as its presenter. Loaded data goes into a lazily created
 * DownloadItemAdapter, a tap opens the book in the reader, and load state changes are forwarded to
 * the host DownloadActivity's delete buttons. Pull-to-refresh is turned off.
 */
package com.miralix.android.view.mainpage.mine.download;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.miralix.android.base.refresh.BaseRefreshFragment;
import com.miralix.android.base.refresh.BaseRefreshPresenter;
import com.miralix.android.base.refresh.Selectable;
import com.miralix.android.base.refresh.SelectableItem;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.util.PlaybackUtils;

import java.util.List;

public class DownloadRefreshFragment extends BaseRefreshFragment {

    private DownloadItemAdapter listAdapter;

    @Override
    protected BaseRefreshPresenter createAdapter(Context context) {
        return new DownloadDataController(true);
    }

    @Override
    protected  Selectable createDataSource(boolean refresh, List data) {
        // The adapter and layout manager are set up once, on the first data; later calls only pass
        // data to addItems.
        if (listAdapter == null) {
            listAdapter = new DownloadItemAdapter(hostActivity);
            recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
            recyclerView.setAdapter(listAdapter);
        }

        listAdapter.addItems(refresh, data);
        return listAdapter;
    }

    protected  void openReader(int position, BookInfo item) {
        // Without chapter info the book opens at chapter 1 with empty ids, offset 0 and total size
        // -1.
        if (item.getChapterInfo() != null) {
            PlaybackUtils.openBook(hostActivity, item.getBookId(), item.getChapterInfo().getChapterNum(),
                    item.getChapterInfo().getChapterId(), item.getMusicID(), item.getChapterInfo().getChapterOffset(),
                    item.getChapterTotalSize(), false);
        } else {
            PlaybackUtils.openBook(hostActivity, item.getBookId(), 1, "", "", 0, -1, false);
        }
    }

    @Override
    protected  void onLoadStateChanged(boolean loaded, boolean success) {
        if (hostActivity instanceof DownloadActivity) {
            DownloadActivity activity = (DownloadActivity) hostActivity;
            // loaded becomes updateDeleteButtons' loading flag and success its edit flag, so the
            // buttons stay as they are while loaded is true.
            activity.updateDeleteButtons(loaded, success);
        }
    }

    @Override
    protected void updateItem(int position, SelectableItem item) {
        openReader(position, (BookInfo) item);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }
}
