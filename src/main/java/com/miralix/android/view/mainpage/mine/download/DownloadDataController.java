/*
 * Presenter for the download lists, with its mode fixed at construction. Book-shelf mode reads and
 * deletes downloaded books through the shared book-shelf manager. The other mode reads and deletes
 * downloaded video entries through DownloadController and also removes their history records.
 * onAttach pushes any stored items to the view at once, or shows loading when there are none;
 * onSelectionChanged deletes the given positions.
 */
package com.miralix.android.view.mainpage.mine.download;

import com.miralix.android.base.refresh.BaseRefreshPresenter;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.database.HistoryDAO;
import com.miralix.android.model.DownloadBean;
import com.miralix.android.model.HistoryInfo;

import galmevel.bean.DownloadEntity;
import galmevel.manager.DownloadController;

import java.util.ArrayList;
import java.util.List;

public class DownloadDataController extends BaseRefreshPresenter {

    /**
     * False with the no-argument constructor, which selects the video mode.
     */
    private boolean bookShelfMode;

    public DownloadDataController() {
    }

    public DownloadDataController(boolean bookShelfMode) {
        this.bookShelfMode = bookShelfMode;
    }

    @Override
    public void onSelectionChanged(List<Integer> positions) {
        super.onSelectionChanged(positions);
        if (bookShelfMode) {
            ApplicationData.getBookShelfManager().deleteDownloadedBooks(positions);
            view.hideLoading();
        } else {
            DownloadController controller = DownloadController.init(activity);
            ArrayList<DownloadEntity> items = controller.getDownloadedEntities();
            HistoryDAO historyDAO = new HistoryDAO(activity);
            // Each position is looked up in the items list fetched above, so positions must refer
            // to that list's order.
            for (int i = 0; i < positions.size(); i++) {
                DownloadEntity entity = items.get(positions.get(i));
                controller.deleteDownloadItem(entity);
                // The history record is matched by the resource's id; entries with no history are
                // just deleted.
                HistoryInfo historyInfo = historyDAO.findById(entity.getResItem().getId());
                if (historyInfo != null) {
                    historyDAO.deleteHistory(historyInfo);
                }
            }
        }
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        if (bookShelfMode) {
            List<BookInfo> books = ApplicationData.getBookShelfManager().getSingleBooks();
            if (books != null && books.size() > 0) {
                view.onLoadSuccess(1, books, false);
                return;
            }
        } else {
            ArrayList<DownloadEntity> items = DownloadController.init(activity).getDownloadedEntities();
            if (items != null && items.size() > 0) {
                List<DownloadBean> downloadBeans = new ArrayList<>();
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    DownloadEntity entity = items.get(i);
                    DownloadBean downloadBean = new DownloadBean(entity);
                    downloadBeans.add(downloadBean);
                }
                view.onLoadSuccess(1, downloadBeans, false);
                return;
            }
        }

        // Reached only when the chosen source is null or empty; both success paths return early.
        view.showLoading();
    }
}
