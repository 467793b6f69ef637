/*
 * Shows a paged channel list for one channel type, with pull-to-refresh and load-more. Row actions
 * open the weekly schedule screen, fetch and open a programme detail screen, or switch channel by
 * infrared. A refresh requests page 1 and load-more requests currentPage + 1. getChannelSuccess
 * decides the screen state and moves currentPage forward only when a page is accepted.
 * setRefreshData then builds a fresh ChannelAdapter. Retry from the state view repeats the page-1
 * request.
 */
package com.miralix.tvgeek.business.guidepager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.miralix.tv.controller.utils.IRControlSendUtil;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.ChannelApiService;
import com.miralix.tvgeek.business.guidepager.OnChannelListener;
import com.miralix.tvgeek.business.guidepager.SwitchChannelEvent;
import com.miralix.tvgeek.business.guidepager.adapter.ChannelAdapter;
import com.miralix.tvgeek.business.guidepager.bean.ChannelListBean;
import com.miralix.tvgeek.business.guidepager.bean.ProgrameDetailBean;
import com.miralix.tvgeek.business.guidepager.ui.ProgrameDetailActivity;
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

public class SubChannleFragment extends BaseFragment implements OnChannelListener, MultiStateView.IRetryLoadListener, OnRefreshLoadmoreListener {

    private MultiStateView multiSubguideTab;
    private RecyclerView mRecyclerView;
    private ChannelAdapter mChannelAdapter;
    private SmartRefreshLayout mSwiperefresh;
    /**
     * Falls back to 1 when the argument is missing.
     */
    private int channelType;
    /**
     * The last page accepted. It is 0 until a refresh succeeds, so a load-more before that asks
     * for page 1.
     */
    private int currentPage = 0;

    @Override
    protected int createLayout() {
        return R.layout.fragment_subchannel;
    }

    @Override
    protected void getArgument(Bundle bundle) {
        channelType = bundle.getInt("channelType", 1);
    }

    @Override
    protected void initView() {
        multiSubguideTab = findViewById(R.id.multi_sub_channel);
        View view = multiSubguideTab.getSuccessView();
        mSwiperefresh = view.findViewById(R.id.swiperefresh);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // The success view is shown up front so the refresh layout inside it is visible for the
        // automatic refresh.
        multiSubguideTab.showSuccess();
    }

    @Override
    protected void initListener() {
        multiSubguideTab.setReLoadListener(this);
        //下拉刷新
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
        // The request takes the channel type and currentPage; loadMore is only carried through to
        // the callbacks.
        RetrofitManager.getInstance()
                .createService(ChannelApiService.class, getString(R.string.tvgeek_guide_base))
                .getChannelList(channelType, currentPage)
                .compose(TransformUtils.toMainThread())
                .subscribe(new BaseObserver<ChannelListBean>() {
                    @Override
                    protected void onSuccess(ChannelListBean bean) {
                        getChannelSuccess(currentPage, loadMore, bean.getObjs());
                    }

                    @Override
                    protected void onfailed(ExceptionCallback errCallback) {
                        super.onfailed(errCallback);
                        showToast(errCallback.getDisplayMessage());
                        // Only the indicator that this request started is finished. The state view
                        // is left alone, so rows already shown stay.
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
    private void getChannelSuccess(final int currentPage, final boolean loadMore, List<ChannelListBean.ObjsBean> list) {
        if (!loadMore) {
            // An empty first page shows the empty state and leaves currentPage unchanged.
            if (list.size() == 0) {
                multiSubguideTab.showEmpty();
                mSwiperefresh.finishRefresh();
            } else {
                // The parameter hides the field, so the field is assigned through the outer
                // instance.
                SubChannleFragment.this.currentPage = currentPage;
                //显示成功页面
                multiSubguideTab.showSuccess();
                setRefreshData(loadMore, list);
                mSwiperefresh.finishRefresh();
                // Clears a no-more-data mark left by an earlier load-more, so paging works again
                // after a refresh.
                mSwiperefresh.resetNoMoreData();
            }
        } else {
            multiSubguideTab.showSuccess();
            // Ten rows are treated as a full page. A shorter page ends paging and its rows are not
            // passed to the adapter. For example, 7 rows for page 3 give the toast, stop load-more
            // and keep currentPage at 2.
            if (list.size() < 10) {
                showToast("没有更多数据");
                mSwiperefresh.finishLoadmoreWithNoMoreData();
            } else {
                SubChannleFragment.this.currentPage = currentPage;
                setRefreshData(loadMore, list);
                mSwiperefresh.finishLoadmore();
            }
        }
    }

    public static SubChannleFragment getInstance(int channelType) {
        Bundle bundle = new Bundle();
        bundle.putInt("channelType", channelType);
        SubChannleFragment fragment = new SubChannleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 填充刷新数据
     */
    private void setRefreshData(boolean refresh, List<ChannelListBean.ObjsBean> observable) {
        //初始化adapter
        mChannelAdapter = new ChannelAdapter(mActivity);
        //设置recycleview展示风格
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mChannelAdapter.setOnChannelListener(this);
        mRecyclerView.setAdapter(mChannelAdapter);
        mChannelAdapter.onRefreshData(refresh, observable);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh always starts again from page 1.
        getChannelListFromNet(1, false);

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load-more asks for the page after the last accepted one.
        getChannelListFromNet(currentPage + 1, true);
    }


    /**
     * The extra keyed "name" carries the channelId argument, and the extra keyed "channelId"
     * carries channelName.
     */
    @Override
    public void onCheckWeekList(String channelId, String channelName) {
        Intent intent = new Intent(mActivity, ProgrammeActivity.class);
        intent.putExtra("name", channelId);
        intent.putExtra("channelId", channelName);
        startActivity(intent);
    }

    @Override
    public void onCheckDetail(String detailID) {

        // The detail screen opens only when the response, its objs list and the first item are all
        // non-null. Otherwise nothing happens, and a failure gets only the base observer's
        // handling.
        RetrofitManager.getInstance()
                .createService(ChannelApiService.class, getString(R.string.tvgeek_guide_base))
                .getProgrameDetail(detailID)
                .compose(TransformUtils.toMainThread())
                .subscribe(new BaseObserver<ProgrameDetailBean>() {
                    @Override
                    protected void onSuccess(ProgrameDetailBean bean) {
                        if (bean != null) {
                            List<ProgrameDetailBean.ObjsBean> list = bean.getObjs();
                            if (list != null && list.size() > 0) {
                                ProgrameDetailBean.ObjsBean detailBean = list.get(0);
                                if (detailBean != null) {
                                    Intent intent = new Intent(mActivity, ProgrameDetailActivity.class);
                                    intent.putExtra("bean", detailBean);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Called by the adapter when a row has no detail to show.
     */
    @Override
    public void onNUllDetail() {
        showToast("暂无详情内容");
    }

    /**
     * Called by the adapter when a row has no weekly schedule.
     */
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
            // The infrared sender is obtained with the application context.
            IRControlSendUtil.getInstances(mActivity.getApplicationContext()).sendChannel(currentHongWai);
        } else {
            showToast("暂无红外码");
        }
    }

    @Override
    public void onRetryLoad() {
        // Retry behaves the same as a pull-to-refresh.
        getChannelListFromNet(1, false);
    }
}
