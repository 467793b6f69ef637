/*
 * Presenter for the article detail screen. It parses the incoming intent into an article id and
 * full page URL. It opens the comment, share and function bottom dialogs. It forwards article
 * actions to a NewsActionPresenter built on the same activity. It implements that presenter's
 * NewsActionView and the share and function listeners, so each result is relayed one-to-one to a
 * NewsDetailView method through getView().
 */
package com.miralix.android.view.mainpage.homepager.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.miralix.android.base.BasePresenter;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.NewsShareBean;
import com.miralix.android.login.model.UserInfo2;
import com.miralix.tvgeek.business.share.OnShareListener;

public class NewsDetailPresenter extends BasePresenter<NewsDetailView> implements NewsBottomFuncDialog.ShareActionListener, NewsActionPresenter.NewsActionView, OnShareListener {

    /**
     * Created once in the constructor, and always given this presenter as its view, so every
     * action result returns here.
     */
    private NewsActionPresenter presenter;

    private Activity activity;

    public NewsDetailPresenter(Activity activity) {
        this.activity = activity;
        this.presenter = new NewsActionPresenter(activity);
    }


    @Override
    public void onFuncSelected(int funcId) {
        getView().onFuncSelected(funcId);
    }

    public void loadFromIntent(Intent intent) {
        if (intent != null) {
            // When an intent exists, the url extra must be present, since split is called on it
            // directly.
            String url = intent.getStringExtra("url");
            String[] s = url.split("/");
            // The id is the last path segment; for example, "news/detail/123" gives "123". The
            // relative url is then prefixed with the server address and a slash to form the page
            // address.
            String newsId = s[s.length - 1];
            getView().loadNews(newsId, AppUtils.getAddress() + "/" + url);
        } else {
            getView().showError("资讯详情页传递数据为空!");
        }
    }

    public void showCommentDialog(FragmentManager manager, String newsId) {
        presenter.showCommentDialog(manager, newsId, this);
    }

    public void showShareDialog(NewsShareBean bean) {
        // A missing bean or missing TwInfo is reported as a share failure with platform 1 and code
        // 100, and no dialog opens.
        if (bean == null || bean.getTwInfo() == null) {
            onShareFailed(1, 100, "分享sharebean为空");
            return;
        }
        NewsShareBean.TwInfoBean shareInfo = bean.getTwInfo();
        // The detail URL is appended to the server address directly, with no slash inserted,
        // unlike loadFromIntent. Title, image and author go into the share payload.
        UserInfo2 shareContent = new UserInfo2(AppUtils.getAddress() + shareInfo.getDetailUrl(), shareInfo.getImage(),
                shareInfo.getTitle(), shareInfo.getAuthor());
        NewsBottomShareDialog shareDialog = new NewsBottomShareDialog(activity, shareContent);
        // Share outcomes come back to this presenter through the OnShareListener methods below.
        shareDialog.setShareListener(this);
        shareDialog.show();
    }

    @Override
    public void onCommentAdded(String newsId) {
        getView().showCommentAdded(newsId);
    }

    @Override
    public void onShareInfoLoaded(String newsId, NewsShareBean bean) {
        getView().showShareInfo(newsId, bean);
    }

    @Override
    public void onShareError(String newsId, String message) {
        getView().showShareError(newsId, message);
    }

    @Override
    public void onCollectToggled(String newsId, boolean collect, String msg) {
        getView().showCollectState(newsId, collect, msg);
    }

    public void showFuncDialog(NewsShareBean bean) {
        // Same guard and payload as showShareDialog; only the dialog type differs, and selections
        // return through onFuncSelected.
        if (bean == null || bean.getTwInfo() == null) {
            onShareFailed(1, 100, "分享sharebean为空");
            return;
        }
        NewsShareBean.TwInfoBean shareInfo = bean.getTwInfo();
        UserInfo2 shareContent = new UserInfo2(AppUtils.getAddress() + shareInfo.getDetailUrl(), shareInfo.getImage(),
                shareInfo.getTitle(), shareInfo.getAuthor());
        NewsBottomFuncDialog funcDialog = new NewsBottomFuncDialog(activity, shareContent);
        funcDialog.setShareListener(this);
        funcDialog.show();
    }

    public void loadNewsShare(String url) {
        // The URL becomes the stored id in the action presenter, so the share callbacks report
        // that URL as newsId.
        presenter.loadNewsShare(url, this);
    }

    @Override
    public void onMessageReceived(String newsId, String msg) {
        getView().showMessage(newsId, msg);
    }

    public void shareNews(String newsId) {
        // Delegates to the action presenter, which only records a history entry.
        presenter.shareNews(newsId);
    }

    @Override
    public void onCommentFailed(String newsId, String msg) {
        getView().showCommentResult(newsId, msg);
    }

    public void collect(String newsId, boolean collect) {
        // collect is the current favorite state, not the desired one; the action presenter inverts
        // it.
        presenter.collect(newsId, collect, this);
    }

    @Override
    public void onCollectFailed(String newsId, String msg) {
        getView().showCollectFailed(newsId, msg);
    }

    @Override
    public void onCancleShare(int platform, int code, String desc) {
        getView().showShareCancelled(platform, code, desc);
    }

    @Override
    public void onShareFailed(int platform, int code, String desc) {
        getView().showShareFailed(platform, code, desc);
    }

    @Override
    public void onShareSuccess(int platform, int code) {
        getView().showShareSuccess(platform, code);
    }
}
