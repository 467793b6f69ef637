/*
 * Runs per-article actions: posting comments, toggling favorites, fetching share info and comment
 * counts, and recording a history entry. It turns the single untyped ResponseCallback into calls
 * on a NewsActionView. Each entry point first stores the article id or URL and the view in fields.
 * callBack then dispatches on the runtime type of the result to pick the view method. Because
 * those fields are shared, any response reports against the id and view set by the most recent
 * call.
 */
package com.miralix.android.view.mainpage.homepager.news;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.model.NewsShareBean;
import com.miralix.android.request.CommentAddTask;
import com.miralix.android.request.CommentCountTask;
import com.miralix.android.request.FavoriteRequest;
import com.miralix.android.request.HistoryRequest;
import com.miralix.android.request.ResponseCallback;
import com.miralix.android.request.ShareInfoRequest;

public class NewsActionPresenter implements ResponseCallback, CommentInputDialog.CommentSubmitListener {

    private Activity activity;

    /**
     * Holds whatever the last entry point passed. showCommentDialog and collect pass an article
     * id, but loadNewsShare and requestNewsAction pass a URL.
     */
    private String newsId;

    private NewsActionView commentDialog;

    /**
     * The favorite state before the toggle request. callBack uses it to pick its message and
     * reports its negation as the new state.
     */
    private boolean collected;

    public NewsActionPresenter(Activity activity) {
        this.activity = activity;
    }

    public void showCommentDialog(FragmentManager manager, String newsId, NewsActionView view) {
        this.newsId = newsId;
        this.commentDialog = view;
        CommentInputDialog commentInputDialog = new CommentInputDialog();
        commentInputDialog.show(manager, "");
        // show only commits a fragment transaction, so the listener is in place before the user
        // can press send.
        commentInputDialog.setListener(this);
    }

    public void shareNews(String newsId) {
        // Only adds a history entry, with a null callback, so no result reaches callBack.
        new HistoryRequest(activity).addHistory(newsId, null);
    }

    @Override
    public void onSubmit(String content, DialogFragment dialog) {
        // Empty content is reported as a comment failure without sending any request.
        if (TextUtils.isEmpty(content)) {
            commentDialog.onCommentFailed(newsId, "评论不能为空!");
            return;
        }
        // Posts against the stored newsId; the outcome comes back through callBack with this as
        // the callback.
        new CommentAddTask(activity).addComment(this.newsId, 3, content, this);
    }

    public void loadNewsShare(String url, NewsActionPresenter.NewsActionView view) {
        this.newsId = url;
        this.commentDialog = view;
        new ShareInfoRequest(activity, url, this);
    }

    public void requestNewsAction(String url, NewsActionPresenter.NewsActionView view) {
        this.newsId = url;
        this.commentDialog = view;
        new CommentCountTask(activity).loadCommentCount(url, 3, this);
    }

    @Override
    public void callBack(Object object) {
        // Dispatch by type: BaseResponseBean is a favorite result, String a message, Boolean a
        // comment outcome, and NewsShareBean share info. Any other type is ignored.
        if (object instanceof BaseResponseBean) {
            // Code 100 counts as success. For example, with collected true, success shows the
            // cancel-favorite text and passes false as the new state.
            if (((BaseResponseBean) object).getCode() == 100) {
                String collect = this.collected ? "取消收藏成功" : "收藏成功";
                commentDialog.onCollectToggled(this.newsId, !this.collected, collect);
            } else {
                String collect = this.collected ? "取消收藏失败!" : "收藏失败!";
                commentDialog.onCollectFailed(this.newsId, collect);
            }
        } else if (object instanceof String) {
            commentDialog.onMessageReceived(newsId, (String) object);
        } else if (object instanceof Boolean) {
            boolean result = (boolean) object;
            if (result) {
                commentDialog.onCommentAdded(newsId);
                // After a successful post, the comment count is reloaded, which rewrites newsId
                // and the view with the same values.
                requestNewsAction(newsId, commentDialog);
            } else {
                commentDialog.onCommentFailed(newsId, "评论失败!");
            }
        } else if (object instanceof NewsShareBean) {
            NewsShareBean shareBean = (NewsShareBean) object;
            // The code is compared here as the string "100", so getCode must not be null.
            if (shareBean.getCode().equals("100")) {
                commentDialog.onShareInfoLoaded(newsId, shareBean);
            } else {
                commentDialog.onShareError(newsId, shareBean.getMsg());
            }
        }
    }

    public void collect(String id, boolean collected, NewsActionPresenter.NewsActionView view) {
        this.newsId = id;
        this.collected = collected;
        this.commentDialog = view;
        FavoriteRequest request = new FavoriteRequest();
        // True means the article is currently a favorite, so the request removes it; false adds
        // it.
        if (collected) {
            request.deleteFavorite(id, this);
        } else {
            request.addFavorite(id, this);
        }
    }

    public interface NewsActionView {

        void onCommentAdded(String newsId);

        void onShareInfoLoaded(String newsId, NewsShareBean bean);

        void onShareError(String newsId, String message);

        void onCollectToggled(String newsId, boolean collect, String msg);

        void onMessageReceived(String newsId, String msg);

        void onCommentFailed(String newsId, String msg);

        void onCollectFailed(String newsId, String msg);
    }
}
