/*
 * Screen showing one news article in a font-adjustable web view, with a bottom bar for collecting,
 * commenting and sharing. The presenter reads the intent and calls back loadNews. loadNews stores
 * the id and url, loads the page and requests share info, and onResume requests it again on every
 * return. Results arrive through the view methods: share info sets shareBean, the collect flag and
 * the comment count, collect results update the icon, and share outcomes become toasts. Clicks
 * send the latest newsId, isFav and shareBean back to the presenter.
 */
package com.miralix.android.view.mainpage.homepager.news;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseFontWebView;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.base.BasePresenter2;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.NewsShareBean;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.tvgeek.business.share.ShareKeeper;

public class NewsDetailActivity extends BaseMVPActivity implements NewsDetailView {

    @BindView(R.id.webveiw)
    BaseFontWebView mWebveiw;

    @BindView(R.id.tv_comment_num)
    TextView tvCommentNum;
    //收藏图标
    @BindView(R.id.iv_collect)
    ImageView ivCollect;

    /**
     * This is null until showShareInfo runs. The share and more buttons pass it to the presenter
     * unchanged.
     */
    private NewsShareBean shareBean;
    private NewsDetailPresenter detailPresenter;

    /**
     * Only loadNews sets this. onResume, collecting and commenting read it.
     */
    private String newsId;
    private String newsUrl;
    /**
     * Mirrors the collect icon's selected state and is sent with each collect request.
     */
    private boolean isFav;

    @OnClick({R.id.iv_collect, R.id.iv_back, R.id.iv_show_more, R.id.tv_write_comment, R.id.iv_comment_num, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_collect:
                detailPresenter.collect(newsId, isFav);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_show_more:
                detailPresenter.showFuncDialog(shareBean);
                break;
            case R.id.tv_write_comment:
                // With no cached valid session, the server is asked. A true answer caches the
                // session as valid and opens the comment dialog. Any other answer, including null,
                // opens the login screen.
                if (!ApplicationData.isSessionValid) {
                    new AccountRequest().checkSession(new ResultCallback() {
                        @Override
                        public void callBack(Object o) {
                            if (o != null && (Boolean) o == true) {
                                ApplicationData.isSessionValid = true;
                                detailPresenter.showCommentDialog(getSupportFragmentManager(), newsId);
                            } else {
                                LoginActivity.launch();
                            }
                        }
                    });
                } else {
                    detailPresenter.showCommentDialog(getSupportFragmentManager(), newsId);
                }
                break;
            case R.id.iv_comment_num:
                break;
            case R.id.iv_share:
                detailPresenter.showShareDialog(shareBean);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Delegating to initPresenter keeps the presenter in detailPresenter, typed as
        // NewsDetailPresenter for the calls this class makes.
        return initPresenter();
    }

    protected NewsDetailPresenter initPresenter() {
        detailPresenter = new NewsDetailPresenter(this);
        return detailPresenter;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Reading the intent is left to the presenter.
        detailPresenter.loadFromIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is also forwarded to ShareKeeper for its QQ or native share
        // handling.
        ShareKeeper.getInstance().performQQOrNativeShareResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Share info is requested on each resume with whatever newsId holds at that moment, which
        // can be null before loadNews has run.
        detailPresenter.loadNewsShare(newsId);
    }

    @Override
    public void showShareSuccess(int shareType, int errorCode) {
        showToast(AppUtils.getString(R.string.share_suc));
    }

    @Override
    public void showShareFailed(int shareType, int errorCode, String errorMsg) {
        // An empty message falls back to the share_fail string; a message such as "timeout" is
        // shown as is.
        showToast(AppUtils.isEmpty(errorMsg) ? AppUtils.getString(R.string.share_fail) : errorMsg);
    }

    @Override
    public void showError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void showShareError(String title, String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void showShareCancelled(int shareType, int errorCode, String errorMsg) {
        // Same fallback as failures, using the share_cancel string.
        showToast(AppUtils.isEmpty(errorMsg) ? AppUtils.getString(R.string.share_cancel) : errorMsg);
    }

    @Override
    public void showCommentAdded(String newsId) {
        // The whole page is reloaded from the stored url; the newsId argument is not used.
        mWebveiw.loadPage(newsUrl);
    }

    @Override
    public void showMessage(String title, String message) {
        // Here showMessage only updates the comment count label, and title is ignored.
        tvCommentNum.setText(message);
    }

    @Override
    public void onFuncSelected(int level) {
        // The font level chosen in the function dialog goes straight to the web view.
        mWebveiw.setWebFontSize(level);
    }


    @Override
    public void showCommentResult(String title, String message) {
        showToast(message);
    }

    @Override
    public void showCollectState(String title, boolean isFaved, String message) {
        showToast(message);
        // isFav takes the presenter's state so the next collect click sends it, and the icon
        // follows it.
        isFav = isFaved;
        ivCollect.setSelected(isFav);
    }

    @Override
    public void showCollectFailed(String title, String message) {
        showToast(message);
    }

    @Override
    public void showShareInfo(String title, NewsShareBean newsShareBean) {
        shareBean = newsShareBean;
        // Collect state and comment count both come from the share info's twInfo, so each resume
        // refresh updates both.
        isFav = newsShareBean.getTwInfo().isFav();
        ivCollect.setSelected(isFav);
        tvCommentNum.setText(shareBean.getTwInfo().getCommentCount());

    }

    @Override
    public void loadNews(String title, String url) {
        // title is the news id and url the page address. The page loads, and then share info
        // for that id is requested.
        newsId = title;
        newsUrl = url;
        mWebveiw.loadPage(newsUrl);

        detailPresenter.shareNews(newsId);

    }
}
