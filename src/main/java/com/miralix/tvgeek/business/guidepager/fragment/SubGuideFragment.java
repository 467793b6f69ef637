/*
 * Lists guide entries for one tab name, page by page. Row taps go to the weekly schedule screen, a
 * toast that stands in for a detail screen, or an infrared channel switch. getChannelListFromNet
 * requests a page, getChannelSuccess screens the result, and setRefreshData rebuilds the
 * GuideAdapter. currentPage holds the last accepted page.
 */
package com.miralix.tvgeek.business.guidepager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.miralix.tv.controller.utils.IRControlSendUtil;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.ChannelApiService;
import com.miralix.tvgeek.business.guidepager.OnChannelListener;
import com.miralix.tvgeek.business.guidepager.SwitchChannelEvent;
import com.miralix.tvgeek.business.guidepager.adapter.GuideAdapter;
import com.miralix.tvgeek.business.guidepager.bean.GuideListBean;
import com.miralix.tvgeek.business.guidepager.ui.ProgrammeActivity;
import com.miralix.tvgeek.common.base.BaseFragment;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.RxBus;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.widget.customview.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

/**
 * Guide list for one tab name, with the same refresh, load-more and retry flow as the channel
 * list. The request takes the tab name and the page.
 */
public class SubGuideFragment extends BaseFragment implements OnChannelListener, MultiStateView.IRetryLoadListener, OnRefreshLoadmoreListener {
    private MultiStateView multiSubguideTab;
    private RecyclerView mRecyclerView;
    private GuideAdapter mGuideAdapter;
    private SmartRefreshLayout mSwiperefresh;
    /**
     * getArgument replaces this default with whatever the bundle holds.
     */
    private String mTabName = "";
    /**
     * It is 0 until a refresh is accepted, so the first load-more asks for page 1.
     */
    private int currentPage;


    public static SubGuideFragment getInstance(String tabName) {
        Bundle bundle = new Bundle();
        bundle.putString("tabName", tabName);
        SubGuideFragment fragment = new SubGuideFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int createLayout() {
        return R.layout.fragment_subguide;
    }

    @Override
    protected void getArgument(Bundle bundle) {
        // Bundle.getString returns null for a missing key, and that null then replaces the empty
        // default.
        mTabName = bundle.getString("tabName");
    }

    @Override
    protected void initView() {
        multiSubguideTab = findViewById(R.id.multi_subguide_tab);
        View successView = multiSubguideTab.getSuccessView();
        mSwiperefresh = successView.findViewById(R.id.swiperefresh);
        mRecyclerView = successView.findViewById(R.id.recyclerView);
        // Shown first, so the refresh layout inside the success view is visible when the automatic
        // refresh starts.
        multiSubguideTab.showSuccess();
    }

    @Override
    protected void initListener() {
        multiSubguideTab.setReLoadListener(this);
        // Starts the first load. Nothing else requests data, since loadData is empty.
        mSwiperefresh.autoRefresh();
        mSwiperefresh.setEnableLoadmoreWhenContentNotFull(true);
        mSwiperefresh.setOnRefreshLoadmoreListener(this);
    }

    @Override
    protected void loadData() {
    }

    /**
     * 获取频道列表
     */
    private void getChannelListFromNet(final int currentPage, final boolean loadMore) {
        // Failures are logged, shown as a toast and end the indicator. The state view never switches
        // to the error state from here, so retry is not offered after a failed load.
        RetrofitManager.getInstance()
                .createService(ChannelApiService.class, getString(R.string.tvgeek_guide_base))
                .getGuideList(mTabName, currentPage)
                .compose(TransformUtils.toMainThread())
                .subscribe(new BaseObserver<GuideListBean>() {
                    @Override
                    protected void onSuccess(GuideListBean bean) {
                        // Hands the page number and mode back so only an accepted page updates
                        // currentPage.
                        getChannelSuccess(currentPage, loadMore, bean.getObjs());
                    }

                    @Override
                    protected void onfailed(ExceptionCallback errCallback) {
                        super.onfailed(errCallback);
                        // Logged under the tag "TAG" as well as shown to the user.
                        Log.e("TAG", "错误：" + errCallback.getDisplayMessage());
                        showToast(errCallback.getDisplayMessage());
                        if (loadMore) {
                            mSwiperefresh.finishLoadmore();
                        } else {
                            mSwiperefresh.finishRefresh();
                        }
                    }
                });
    }

    /**
     * 获取频道列表成功返回
     */
    private void getChannelSuccess(final int currentPage, final boolean loadMore, List<GuideListBean.ObjsBean> list) {
        if (!loadMore) {
            // An empty first page shows the empty state and leaves currentPage unchanged.
            if (list.size() == 0) {
                multiSubguideTab.showEmpty();
                mSwiperefresh.finishRefresh();
            } else {
                SubGuideFragment.this.currentPage = currentPage;
                //显示成功页面
                multiSubguideTab.showSuccess();
                setRefreshData(loadMore, list);
                mSwiperefresh.finishRefresh();
                // Re-enables load-more if an earlier page ended it with no more data.
                mSwiperefresh.resetNoMoreData();
            }
        } else {
            multiSubguideTab.showSuccess();
            // Fewer than 10 rows ends paging. Those rows are not passed to the adapter, and
            // currentPage stays where it was.
            if (list.size() < 10) {
                showToast("没有更多数据");
                mSwiperefresh.finishLoadmoreWithNoMoreData();
            } else {
                SubGuideFragment.this.currentPage = currentPage;
                setRefreshData(loadMore, list);
                mSwiperefresh.finishLoadmore();
            }
        }
    }

    /**
     * 填充刷新数据
     */
    private void setRefreshData(boolean refresh, List<GuideListBean.ObjsBean> observable) {
        //初始化adapter
        mGuideAdapter = new GuideAdapter(mActivity);
        //设置recycleview展示风格
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mGuideAdapter.setOnChannelListener(this);
        mRecyclerView.setAdapter(mGuideAdapter);
        mGuideAdapter.onRefreshData(refresh, observable);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getChannelListFromNet(1, false);

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // After page 1 is accepted, this asks for page 2. After a short page ends paging, the
        // layout stops calling this until resetNoMoreData runs.
        getChannelListFromNet(currentPage + 1, true);
    }


    @Override
    public void onCheckWeekList(String channelId, String channelName) {
        Intent intent = new Intent(mActivity, ProgrammeActivity.class);
        // The extra keyed "name" carries channelId, and the extra keyed "channelId" carries
        // channelName.
        intent.putExtra("name", channelId);
        intent.putExtra("channelId", channelName);
        startActivity(intent);
    }

    @Override
    public void onCheckDetail(String detailID) {
        // Only shows the id in a toast. No screen opens.
        showToast("进入详情：" + detailID);
        //TODO 进入详情界面
    }


    @Override
    public void onNUllDetail() {
        showToast("暂无详情内容");
    }

    @Override
    public void onNUllWeekList() {
        showToast("暂无一周节目单");
    }

    @Override
    public void onSwitchChannel(String currentHongWai) {
        //向显示列表页面发送事件
        RxBus.get().post(new SwitchChannelEvent());
        //通过红外进行切频
        if (!TextUtils.isEmpty(currentHongWai)) {
            // Sends the code with the application context.
            IRControlSendUtil.getInstances(mActivity.getApplicationContext()).sendChannel(currentHongWai);
        } else {
            showToast("暂无红外码");
        }
    }

    @Override
    public void onRetryLoad() {
        // Retry requests page 1, the same as a refresh.
        getChannelListFromNet(1, false);
    }
}
