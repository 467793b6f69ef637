/*
 * Lists the videos of one tab in pages of 10, with pull-to-refresh and load-more, and turns a
 * single or multiple pick into a server call that creates a chat room, or adds videos when a room
 * id was passed in. loadData starts a refresh; onRefresh and onLoadmore set mIsLoadMore and call
 * getDataFromNet, whose result flows through getListCallBack into the empty, failed or success
 * handlers. Those handlers read the shared mIsLoadMore flag to choose which spinner to close and
 * how the adapter takes the page. On a successful pick the chat room is opened and this screen is
 * backed out of.
 */
package com.miralix.tvgeek.business.cinema.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.ChatRoomActivity;
import com.miralix.tvgeek.business.cinema.CinemaApiService;
import com.miralix.tvgeek.business.cinema.adapter.SelectVideoMultiAdapter;
import com.miralix.tvgeek.business.cinema.bean.EnterRoomBean;
import com.miralix.tvgeek.business.cinema.bean.SelectVideoBean;
import com.miralix.tvgeek.business.cinema.listener.OnSelectVideoListener;
import com.miralix.tvgeek.common.base.BaseFragment;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.RetryFunc;
import com.miralix.tvgeek.common.http.transformers.ServerResultFunc;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.widget.customview.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

public class SelectVideoFragment extends BaseFragment implements OnSelectVideoListener, MultiStateView.IRetryLoadListener,
        OnRefreshLoadmoreListener {

    /**
     * Set to false by onRefresh and true by onLoadmore before each request; the result handlers
     * read this field, not the request's own flag, to choose which spinner to finish and how the
     * adapter takes the data.
     */
    protected boolean mIsLoadMore;

    /**
     * Last page that loaded successfully; load-more asks for pageNum + 1, and the value only moves
     * when a page arrives, so a failed page 3 is asked for again on the next pull.
     */
    protected int pageNum = 1;
    private MultiStateView multiSelectVideo;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private SelectVideoMultiAdapter mMultiChannelAdapter;
    private String mTabId;
    /**
     * Empty means create a new room, otherwise createRoom adds videos to this one; a null value
     * from the arguments counts as empty too, since TextUtils.isEmpty treats both alike.
     */
    private String mRoomId = "";
    /**
     * Count of videos already in the room, added to the selection size for the 50-video cap in
     * onMultiSelect.
     */
    private int mRoomHasVideos;

    /**
     * Opens the chat room with the server's room data, then backs out of this picker so the user
     * lands in the room.
     */
    private void creatRoomSuccess(EnterRoomBean enterRoomBean) {
        ChatRoomActivity.newInstance(mActivity, 0, enterRoomBean);
        mActivity.onBackPressed();
    }

    /**
     * 创建房间
     *
     * @param defVideo
     */
    private void createRoom(String defVideo, String moreVideo) {
        // Both cases use the same request; only the progress text and the failure toast depend on
        // whether a room id is present.
        boolean isEmpty = TextUtils.isEmpty(mRoomId);
        String loadingMessage = isEmpty ? "正在创建房间" : "正在添加视频";
        final String errorMesg = isEmpty ? "创建房间失败!" : "添加视频失败!";
        // Results arrive on the main thread, a progress dialog stays up during the call, and the
        // response passes through ServerResultFunc, with RetryFunc governing resubscription,
        // before the observer gets an EnterRoomBean.
        RetrofitManager.getInstance().createService(CinemaApiService.class)
                .createChatRoom(mRoomId, defVideo, moreVideo)
                .compose(TransformUtils.toMainThread())
                .compose(TransformUtils.showDialog(mActivity, loadingMessage))
                .map(new ServerResultFunc())
                .retryWhen(new RetryFunc())
                .subscribe(new BaseObserver<EnterRoomBean>() {
                    @Override
                    protected void onSuccess(EnterRoomBean enterRoomBean) {
                        creatRoomSuccess(enterRoomBean);
                    }

                    @Override
                    protected void onfailed(ExceptionCallback exceptionCallback) {
                        super.onfailed(exceptionCallback);
                        showToast(errorMesg);
                    }
                });

    }

    /**
     * Fetches one page of 10 for mTabId; on failure the unknown-error state is shown only for a
     * refresh, so items already on screen stay visible when a load-more fails.
     */
    private void getDataFromNet(final int page, final boolean isLoadMore) {
        RetrofitManager.getInstance().createService(CinemaApiService.class)
                .selectVideoList2(mTabId, page, 10)
                .compose(TransformUtils.toMainThread())
                .map(new ServerResultFunc())
                .subscribe(new BaseObserver<SelectVideoBean>() {
                    @Override
                    protected void onSuccess(SelectVideoBean selectVideoBean) {
                        getListCallBack(page, selectVideoBean.getVideoList());
                    }

                    @Override
                    protected void onfailed(ExceptionCallback exceptionCallback) {
                        super.onfailed(exceptionCallback);
                        if (!isLoadMore) {
                            multiSelectVideo.showUnKnown();
                        }
                        exceptionCallback.getCode();
                        onGetDataFailed(page, "网络连接失败！");
                    }
                });
    }

    /**
     * Keys written here must match those read in getArgument; roomId may be empty to create a new
     * room.
     */
    public static SelectVideoFragment getInstance(String mTabId, String mRoomId, int roomVideo) {
        Bundle bundle = new Bundle();
        bundle.putString("tabId", mTabId);
        bundle.putString("roomId", mRoomId);
        bundle.putInt("roomVideoSize", roomVideo);
        SelectVideoFragment selectVideoFragment = new SelectVideoFragment();
        selectVideoFragment.setArguments(bundle);
        return selectVideoFragment;
    }

    /**
     * A null list counts as a failure; on refresh an empty list shows the empty view, and on
     * load-more a page shorter than 10 marks the end, e.g. 7 items on page 3 stops further
     * load-more.
     */
    private void getListCallBack(int page, List<SelectVideoBean.VideoListBean> videoList) {
        if (videoList == null) {
            onGetDataFailed(page, "获取列表失败!");
            return;
        }
        int size = videoList.size();
        boolean isSuccess;
        if (!mIsLoadMore) {
            if (size == 0) {
                onGetDataEmpty();
                return;
            } else {
                isSuccess = true;
            }
        } else {
            if (size < 10) {
                isSuccess = false;
            } else {
                isSuccess = true;
            }
        }
        onGetDataSuccess(page, videoList, isSuccess);
    }

    private void onGetDataEmpty() {
        multiSelectVideo.showEmpty();
        mSmartRefreshLayout.finishRefresh();
    }

    /**
     * Closes only the spinner the current mode opened and toasts; pageNum is left unchanged.
     */
    private void onGetDataFailed(int page, String errorMsg) {
        if (mIsLoadMore) {
            mSmartRefreshLayout.finishLoadmore();
        } else {
            mSmartRefreshLayout.finishRefresh();
        }
        showToast(errorMsg);
    }

    private void onGetDataSuccess(int page, List<SelectVideoBean.VideoListBean> videoList, boolean isSuccess) {
        multiSelectVideo.showSuccess();
        pageNum = page;
        if (!mIsLoadMore) {
            mSmartRefreshLayout.finishRefresh();
            // A refresh restarts from page 1, so an earlier no-more-data state is cleared to let
            // load-more run again.
            mSmartRefreshLayout.resetNoMoreData();
        } else {
            if (isSuccess) {
                mSmartRefreshLayout.finishLoadmore();
            } else {
                mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
        // The adapter, layout manager and divider are set up once, on the first successful page;
        // keeping the divider inside this block stops it being stacked on later pages.
        if (mMultiChannelAdapter == null) {
            mMultiChannelAdapter = new SelectVideoMultiAdapter(mActivity);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            mRecyclerView.setAdapter(mMultiChannelAdapter);
        }
        mMultiChannelAdapter.onInjectData(videoList, mIsLoadMore);
        mMultiChannelAdapter.setOnSelectVideoListener(this);
    }



    @Override
    protected int createLayout() {
        return R.layout.fragment_select_video;
    }

    @Override
    protected void getArgument(Bundle arguments) {
        mTabId = arguments.getString("tabId");
        mRoomId = arguments.getString("roomId");
        mRoomHasVideos = arguments.getInt("roomVideoSize");
    }

    @Override
    protected void initListener() {
        multiSelectVideo.setReLoadListener(this);
    }

    @Override
    protected void initView() {
        multiSelectVideo = (MultiStateView) findViewById(R.id.multi_select_video);
        View successView = multiSelectVideo.getSuccessView();
        mSmartRefreshLayout = (SmartRefreshLayout) successView.findViewById(R.id.swiperefresh);
        mRecyclerView = (RecyclerView) successView.findViewById(R.id.recyclerView);
        // The success state is shown first because the refresh layout and list live inside it.
        multiSelectVideo.showSuccess();

    }

    /**
     * Starts the first load, and runs again from onRetryLoad after an error screen; the refresh
     * and load-more callbacks drive every list request.
     */
    @Override
    protected void loadData() {
        mSmartRefreshLayout.autoRefresh();
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadmore(true);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the adapter gone, a later successful page builds a fresh one in onGetDataSuccess.
        if (mMultiChannelAdapter != null) {
            mMultiChannelAdapter = null;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        mIsLoadMore = true;
        getDataFromNet(pageNum + 1, true);
    }

    /**
     * 多选listener
     *
     * @param moreVideo
     */
    @Override
    public void onMultiSelect(String defVideo, List<String> moreVideo) {
        // Two caps of 50: the selection alone, and the selection plus the room's videos; e.g. 45
        // in the room plus 5 picked gives 50 and is refused, while 4 gives 49 and goes ahead.
        int moreSize = moreVideo.size();
        if (moreSize >= 50) {
            showToast("超出房间最大视频容量!");
            return;
        }
        if(mRoomHasVideos+moreSize>=50){
            showToast("超出房间最大视频容量!");
            return;
        }
        // Joins the ids with commas and cuts the trailing one, so ["a","b"] becomes "a,b".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < moreSize; i++) {
            String videoid = moreVideo.get(i);
            sb.append(videoid + ",");
        }
        String otherVideos = sb.substring(0, sb.length() - 1).toString();
        createRoom(defVideo, otherVideos);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        mIsLoadMore = false;
        getDataFromNet(1, false);
    }

    @Override
    public void onRetryLoad() {
        loadData();
    }

    /**
     * 单选listener
     */
    @Override
    public void onSingleSelect(String defVideo) {
       // A single pick sends an empty string for the extra videos.
       createRoom(defVideo, "");
    }


}
