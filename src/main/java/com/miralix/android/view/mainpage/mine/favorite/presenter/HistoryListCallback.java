/*
 * Presents a paged list of viewing history, news or video depending on the video flag, and deletes
 * selected entries. onInit fetches the current page and showMessage posts a delete for the given
 * id string, each time handing this object over as the ResultCallback. callBack branches on the
 * result type: a list bean's list goes to handleList, a BaseResponseBean from a delete ends
 * loading or shows its error, and an Exception reports a network failure.
 */
package com.miralix.android.view.mainpage.mine.favorite.presenter;

import com.miralix.android.base.refresh.BaseRefreshPresenter;
import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.model.NewsListBean;
import com.miralix.android.model.VideoListBean;
import com.miralix.android.request.ResultCallback;

import java.util.List;

public class HistoryListCallback extends BaseRefreshPresenter implements ResultCallback {

    /**
     * Defaults to false, so the no-argument constructor uses the news endpoints.
     */
    private boolean video;

    public HistoryListCallback() {

    }

    public HistoryListCallback(boolean video) {
        this.video = video;
    }

    @Override
    protected void onInit() {
        if (video) new VideoRequest(activity).getHistory(page, this);
        else new NewsRequest(activity).getHistory(page, this);
    }

    @Override
    public void showMessage(String ids) {
        super.showMessage(ids);
        if(video) new VideoRequest(activity).deleteHistory(ids,this);
        else new NewsRequest(activity).deleteHistory(ids,this);
    }

    @Override
    public void callBack(Object obj) {
        Object object;
        if (obj instanceof VideoListBean) {
            object = ((VideoListBean) obj).getList();
        } else if(obj instanceof NewsListBean){
            object = ((NewsListBean) obj).getList();
        } else if (obj instanceof BaseResponseBean) {
            BaseResponseBean mainPageBean = (BaseResponseBean) obj;
            // Code "100" is a done delete: the selected items leave the list. Any other status
            // shows its message.
            if (mainPageBean.getCode() == 100) {
                view.hideLoading();
            } else
                view.showError(mainPageBean.getMsg());
            return;
        } else if (obj instanceof Exception) {
            view.onLoadResult(page, "网络连接失败！");
            return;
        } else {
           // Unknown result types are ignored.
           return;
        }
        handleList((List<?>) object);
    }

    private void handleList(List<?> list) {
        // A bean whose list is null reports a failed-to-fetch message for this page.
        if (list == null) {
            view.onLoadResult(page, "获取列表失败!");
            return;
        }
        int count = list.size();
        if (isRefresh) {
            // fewer than a full page of 10 means there is nothing more to load
            view.onLoadSuccess(page, list, count < 10 ? false : true);
        } else {
            // An empty non-refresh page calls showLoading instead of onLoadSuccess.
            if (count == 0) {
                view.showLoading();
            } else {
                view.onLoadSuccess(page, list, true);
            }
        }
    }

}
