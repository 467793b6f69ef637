/*
 * Links MineModel to MineView: each load method passes the presenter itself to the model as the
 * callback, and each callback method forwards its data unchanged to the matching view method.
 * pickHeadImage, which the fragment calls, is inherited through HeadPresenter. openVipPage opens
 * the configured pay URL in the app's browser activity.
 */
package com.miralix.android.view.mainpage.mine.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CmmbConfig;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.mainpage.user.avatar.HeadPresenter;
import com.miralix.tvgeek.business.my.ChooseImageTask;

import java.util.List;

public class MinePresenter extends HeadPresenter implements MineModel.MineDataCallback, ChooseImageTask.OnSelectListener {

    private MineView view;
    private Activity activity;
    private MineModel model;

    public MinePresenter(Activity activity, MineView view) {
        super(activity);
        this.activity=activity;
        this.view=view;
        this.model=new MineModel(activity);

    }

    @Override
    public void onUserLoaded(UserInfo info) {
        view.showUserInfo(info);
    }

    @Override
    public void onHistoryLoaded(List<HistoryInfo> infos) {
        view.showHistory(infos);
    }

    @Override
    public void onBooksLoaded(List<BookInfo> infos) {
        view.showBooks(infos);
    }

    @Override
    public void onNotLoggedIn() {
        view.showLoggedOut();
    }

    /**
     * The result arrives through onUserLoaded or onNotLoggedIn.
     */
    public void loadUser() {
        model.loadUserInfo(this);
    }

    public void loadBooks() {
        model.loadBooks(this);
    }

    public void loadHistory() {
        model.loadHistory(this);
    }

    /**
     * Returns without any feedback when CmmbConfig gives an empty URL, so the VIP button then does
     * nothing visible.
     */
    public void openVipPage() {
        String mVipPayUrl = CmmbConfig.getVipPayUrl();
        if (AppUtils.isEmpty(mVipPayUrl)) {
            return;
        }
        Intent intent = new Intent(activity, MainBrowserActivity.class);
        intent.setData(Uri.parse(mVipPayUrl));
        activity.startActivity(intent);
    }
}
