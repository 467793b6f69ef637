/*
 * Screen contract for the article detail page. NewsDetailPresenter calls each method to report one
 * load, article-action or share outcome.
 */
package com.miralix.android.view.mainpage.homepager.news;

import com.miralix.android.base.MvpView;
import com.miralix.android.model.NewsShareBean;

public interface NewsDetailView extends MvpView {
    void onFuncSelected(int funcId);

    void showShareSuccess(int platform, int code);

    void showShareFailed(int platform, int code, String desc);

    void showShareInfo(String newsId, NewsShareBean bean);

    void loadNews(String newsId, String url);

    /**
     * collect is the favorite state after a successful toggle, and message is the text to display.
     */
    void showCollectState(String newId, boolean collect, String message);

    void showShareCancelled(int platform, int code, String desc);

    void showError(String message);

    void showShareError(String newsId, String message);

    void showCommentAdded(String newsId);

    void showMessage(String newsId, String msg);

    /**
     * Receives comment failure messages, including the one for empty content.
     */
    void showCommentResult(String newsId, String msg);

    void showCollectFailed(String newsId, String msg);
}
