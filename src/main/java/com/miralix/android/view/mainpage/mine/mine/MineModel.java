/*
 * Supplies the data for the account page and reports it through MineDataCallback rather than
 * through return values. User info is read synchronously through UserInfoDAO and books come from
 * the shared bookshelf manager. History is fetched through HistoryTask and delivered whenever its
 * ResultCallback fires.
 */
package com.miralix.android.view.mainpage.mine.mine;

import android.app.Activity;

import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.model.UserInfo;
import com.miralix.android.request.HistoryTask;
import com.miralix.android.request.ResultCallback;

import java.util.List;

public class MineModel {
    private Activity activity;

    public MineModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Calls back only for a non-empty list; a null or empty shelf produces no callback at all.
     */
    public void loadBooks(MineDataCallback callback) {
        List<BookInfo> bookInfos = ApplicationData.getBookShelfManager().getBookList();
        if (bookInfos != null && bookInfos.size() > 0) {
            callback.onBooksLoaded(bookInfos);
        }
    }

    public interface MineDataCallback {
        void onUserLoaded(UserInfo info);

        void onHistoryLoaded(List<HistoryInfo> infos);

        void onBooksLoaded(List<BookInfo> infos);

        void onNotLoggedIn();
    }

    public void loadHistory(MineDataCallback callback) {
        HistoryTask historyTask = new HistoryTask(activity);
        // Requests the first page of 20 entries; a result that is null or not a List is dropped
        // without a callback.
        historyTask.loadHistoryPage(1, 20, new ResultCallback() {
            @Override
            public void callBack(Object object) {
                if (object != null && (object instanceof List)) {
                    List<HistoryInfo> list = (List<HistoryInfo>) object;
                    callback.onHistoryLoaded(list);
                }
            }
        });
    }

    /**
     * A missing record and a stored record whose login status is false both count as logged out.
     */
    public void loadUserInfo(MineDataCallback callback) {
        UserInfoDAO infoDAO = new UserInfoDAO(activity);
        UserInfo userInfo = infoDAO.getUserInfo(activity);
        if (userInfo == null || !userInfo.getLoginStatus()) {
            callback.onNotLoggedIn();
            return;
        }
        callback.onUserLoaded(userInfo);
    }
}
