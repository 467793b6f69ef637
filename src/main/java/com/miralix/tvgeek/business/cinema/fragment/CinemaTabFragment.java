/*
 * Lists video rooms in pages of 10, sorted newest or hottest, inside a pull-to-refresh layout
 * wrapped in a state view. Refresh, retry and sort changes fetch page 1 and replace the list,
 * while load-more fetches currentPage + 1 and appends. getVideoList sends the request, and
 * getVideoListSuccess chooses between the empty, normal and last-page states. It hands the data to
 * setRefreshData, which builds the adapter on first use. A clicked room is joined through the
 * parent CinemaFragment.
 */
package com.miralix.tvgeek.business.cinema.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.CinemaApiService;
import com.miralix.tvgeek.business.cinema.adapter.CinemaTabAdapter;
import com.miralix.tvgeek.business.cinema.bean.CinemaVideoBean;
import com.miralix.tvgeek.common.base.BaseFragment;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.ServerResultFunc;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.common.listener.OnItemClickListener;
import com.miralix.tvgeek.widget.customview.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

/**
 * Function:电影频道
 */

public class CinemaTabFragment extends BaseFragment implements OnItemClickListener, MultiStateView.IRetryLoadListener, OnRefreshLoadmoreListener {

    private CinemaTabAdapter cinemaTabAdapter;
    /**
     * Last page loaded with data: 1 after a refresh, and moved forward only when a load-more
     * returns a full page.
     */
    private int currentPage;
    /**
     * true means newest (sort "1") and false means hottest (sort "2"); the list starts on newest.
     */
    private boolean isLatestVideo = true;
    private MultiStateView multiCinemaTab;
    private SmartRefreshLayout mSwiperefresh;
    private RecyclerView mRecyclerView;

    @Override
    protected int createLayout() {
        return R.layout.fragment_cinema_tab;
    }

    @Override
    protected void getArgument(Bundle bundle) {

    }

    @Override
    protected void initListener() {
        multiCinemaTab.setReLoadListener(this);
        mSwiperefresh.autoRefresh();
        mSwiperefresh.setEnableLoadmoreWhenContentNotFull(true);
        mSwiperefresh.setOnRefreshLoadmoreListener(this);
    }

    @Override
    protected void initView() {

        multiCinemaTab = (MultiStateView) findViewById(R.id.multi_cinema_tab);
        View successView = multiCinemaTab.getSuccessView();
        // The refresh layout and list live inside the state view's success view, so they are
        // looked up there, not in the fragment root.
        mSwiperefresh = (SmartRefreshLayout) successView.findViewById(R.id.swiperefresh);
        mRecyclerView = (RecyclerView) successView.findViewById(R.id.recyclerView);

        multiCinemaTab.showSuccess();
    }

    @Override
    protected void loadData() {


    }


    //1最新，2最热
    private String getSortType(boolean isLatest) {
        if (isLatest) return "1";

        return "2";
    }


    /**
     * Requests one page of 10 for the given sort. On failure it ends whichever spinner was
     * started, refresh or load-more, so the layout is not left waiting.
     */
    private void getVideoList(boolean isLatest, final int currentPage, final boolean isLoadMore) {
        RetrofitManager.getInstance().createService(CinemaApiService.class)
                .getCinemaVideoList(getSortType(isLatest), currentPage, 10)
                .compose(TransformUtils.toMainThread())
                .map(new ServerResultFunc<CinemaVideoBean>())
                .subscribe(new BaseObserver<CinemaVideoBean>() {
                    @Override
                    protected void onSuccess(CinemaVideoBean cinemaVideoBean) {

                        if (cinemaVideoBean != null)
                            getVideoListSuccess(isLoadMore, cinemaVideoBean.getList(), currentPage);
                        else
                            showToast("获取数据失败");

                    }

                    @Override
                    protected void onfailed(ExceptionCallback e) {
                        super.onfailed(e);
                        showToast("获取数据失败：" + e.getDisplayMessage());
                        if (isLoadMore)
                            mSwiperefresh.finishLoadmore();
                        else
                            mSwiperefresh.finishRefresh();
                    }
                });
    }


    private void getVideoListSuccess(boolean isLoadMore, List<CinemaVideoBean.ListBean> cinemaVideoList, int currentPage) {

        // cinemaVideoList must not be null, since its size decides the branch below.
        int dataSize = cinemaVideoList.size();

        //刷新数据
        if (!isLoadMore) {

            // An empty first page switches to the empty state instead of clearing the list, and
            // currentPage is left unchanged.
            if (dataSize == 0) {
                multiCinemaTab.showEmpty();
                mSwiperefresh.finishRefresh();
                return;
            }

            // Refresh calls always pass page 1, so this resets paging.
            this.currentPage = currentPage;
            multiCinemaTab.showSuccess();
            setRefreshData(isLoadMore, cinemaVideoList);

            mSwiperefresh.finishRefresh();
            //将脚布局状态设置为普通状态，这样如果之前是"没有更多数据"，就能恢复正常的"上拉加载更多"状态
            mSwiperefresh.resetNoMoreData();

            return;
        }


        // A short page is the last one. For example, 7 rows on page 3 are appended, load-more is
        // turned off and currentPage stays at 2, so the next load-more, once re-enabled, asks for
        // page 3 again.
        if (dataSize < 10) {
            showToast("没有更多数据");
            setRefreshData(isLoadMore, cinemaVideoList);
            //没有更多数据
            mSwiperefresh.finishLoadmoreWithNoMoreData();
            return;
        }

        // A full page of 10 moves currentPage forward, so the next load-more asks for the page
        // after it.
        this.currentPage = currentPage;
        setRefreshData(isLoadMore, cinemaVideoList);
        mSwiperefresh.finishLoadmore();

    }

    private void setRefreshData(boolean isLoadMore, List<CinemaVideoBean.ListBean> cinemaVideoList) {

        // The adapter, layout manager and divider are set up once, on the first successful page;
        // until then onItemClick cannot fire.
        if (cinemaTabAdapter == null) {

            cinemaTabAdapter = new CinemaTabAdapter(mActivity);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
            cinemaTabAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(cinemaTabAdapter);
        }
        cinemaTabAdapter.onRefreshData(isLoadMore, cinemaVideoList);
    }

    @Override
    public void onItemClick(View v, int pos) {
        //加入所点击的房间
        Fragment parentFragment = getParentFragment();
        // Acts only when hosted by CinemaFragment. The clicked room's id and image go to
        // checkJoinRoom, which refuses if a room is already open.
        if (parentFragment != null && parentFragment instanceof CinemaFragment) {
            CinemaVideoBean.ListBean clickItem = cinemaTabAdapter.getClickItem(pos);
            ((CinemaFragment) parentFragment).checkJoinRoom(clickItem.getId(), clickItem.getImage());
        }
    }


    //筛选类型回调
    public void updataChooseType(boolean isLatestVideo) {
        //最新、最热切换
        this.isLatestVideo = isLatestVideo;
        // A sort change reloads from page 1 as a refresh, replacing the list.
        getVideoList(this.isLatestVideo, 1, false);
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getVideoList(isLatestVideo, 1, false);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks for the page after the last one loaded.
        getVideoList(isLatestVideo, currentPage + 1, true);
    }

    @Override
    public void onRetryLoad() {
        // A retry from the state view reloads the first page with the current sort.
        getVideoList(isLatestVideo, 1, false);
    }

    public static CinemaTabFragment getInstance(int type) {

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        CinemaTabFragment cinemaTabFragment = new CinemaTabFragment();
        cinemaTabFragment.setArguments(bundle);
        return cinemaTabFragment;
    }
}
