/*
 * Declares the four page updates that MinePresenter pushes from model callbacks; the rest of the
 * view contract is inherited from HeadView.
 */
package com.miralix.android.view.mainpage.mine.mine;

import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.user.avatar.HeadView;

import java.util.List;

public interface MineView extends HeadView {
    void showUserInfo(UserInfo info);

    void showHistory(List<HistoryInfo> infos);

    void showBooks(List<BookInfo> infos);

    void showLoggedOut();
}
