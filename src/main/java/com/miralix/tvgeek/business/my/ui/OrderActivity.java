/*
 * Shows the user's order list, fetched ten rows per page from MineApiService and displayed in a
 * RecyclerView inside the MultiStateView's success view. Pull-to-refresh and retry request page 1,
 * load-more requests currentPage + 1, and getCollectionSuccess decides which state to show,
 * updates currentPage and feeds the adapter. Checking an item deletes it on the server and then
 * removes it from the adapter at the same position. Edits are refused while the SmartRefreshLayout
 * is refreshing or loading, so the adapter's positions don't change under a pending delete.
 */
package com.miralix.tvgeek.business.my.ui;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.my.MineApiService;
import com.miralix.tvgeek.business.my.OnItemCheckListener;
import com.miralix.tvgeek.business.my.adapter.OrderAdapter;
import com.miralix.tvgeek.business.my.bean.OrderBean;
import com.miralix.tvgeek.common.base.BaseActivity;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.BaseObserver2;
import com.miralix.tvgeek.common.http.BaseResponse2;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.widget.customview.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

public class OrderActivity extends BaseActivity implements OnItemCheckListener, MultiStateView.IRetryLoadListener, OnRefreshLoadmoreListener {
    private MultiStateView multiCollection;

    private SmartRefreshLayout mSwiperefresh;

    private RecyclerView mRecyclerView;

    /**
     * Last page that returned rows; 0 until the first non-empty load. After a refresh it is 1, so
     * load-more asks for page 2, and a page that comes back empty leaves it unchanged.
     */
    private int currentPage = 0;


    /**
     * Stays null until the first non-empty page arrives; setRefreshData creates it then, so delete
     * paths check for null.
     */
    private OrderAdapter mOrderAdapter;



    @Override
    protected int setLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initView() {
        multiCollection = findViewById(R.id.multi_collection);

        View successView = multiCollection.getSuccessView();

        mSwiperefresh = successView.findViewById(R.id.swiperefresh);
        mRecyclerView = successView.findViewById(R.id.recyclerView);


        // Starts in the success state so the refresh layout is on screen for the first load;
        // getCollectionSuccess switches to empty if page 1 has no rows.
        multiCollection.showSuccess();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        multiCollection.setReLoadListener(this);

        // Starts the refresh animation; the page-1 request itself is made by onRefresh, which
        // reaches this activity through the listener set below.
        mSwiperefresh.autoRefresh();
        // Lets load-more trigger even when fewer rows than fit the screen are shown, so a short
        // first page can still be paged.
        mSwiperefresh.setEnableLoadmoreWhenContentNotFull(true);
        mSwiperefresh.setOnRefreshLoadmoreListener(this);

    }


    public void back(View view) {
        this.onBackPressed();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts from page 1 and replaces the list rather than appending.
        getOrdersFromNet(1, false);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getOrdersFromNet(currentPage + 1, true);
    }

    @Override
    public void onItemChecked(final int position, boolean isChecked) {
        // isChecked is ignored: any check event, on or off, leads to a delete.
        if (checkRefreshStatus()) {
            return;
        }

        delectOrderItem(position);
    }

    private void delectOrderItem(final int position) {
        if (checkRefreshStatus())
            return;


        if (mOrderAdapter != null) {
            OrderBean.ListBean delecItem = mOrderAdapter.getDelecItem(position);
            // A null item from the adapter means nothing to delete, so no request is sent.
            if (delecItem != null) {
                delOrderFromNet(delecItem, position);
            }
        }
    }

    private boolean checkRefreshStatus() {
        // Returns true and shows a toast only while a refresh or load-more is running on a visible
        // refresh layout; otherwise returns false.
        boolean isFlesh = false;

        if (mSwiperefresh != null && mSwiperefresh.getVisibility() == View.VISIBLE) {
            boolean isRefreshing = mSwiperefresh.isRefreshing();
            boolean isLoading = mSwiperefresh.isLoading();
            if (isRefreshing || isLoading) {
                isFlesh = true;
                showToast("刷新状态不能编辑");
            }
        }

        return isFlesh;
    }

    @Override
    public void onItemClick(int position) {
        if (checkRefreshStatus()) {
            return;
        }


    }

    @Override
    public void onItemLong(int position) {

    }

    @Override
    public void onDelectedEmpty() {
        // Called by the adapter when deletions leave it empty, so the empty state appears without
        // refetching.
        multiCollection.showEmpty();
    }

    @Override
    public void onRetryLoad() {
        getOrdersFromNet(1, false);
    }


    /**
     * 获取预约列表
     */
    private void getOrdersFromNet(final int pageNum, final boolean isLoadMore) {

        RetrofitManager.getInstance().createService(MineApiService.class)
                .getProgramList(pageNum, 10)
                .compose(TransformUtils.toMainThread())
                .subscribe(new BaseObserver<OrderBean>() {
                    @Override
                    protected void onSuccess(OrderBean orderBeanBaseResponse) {
                        // "100" is the only code treated as success; any other code is parsed as
                        // an integer and sent through onfailed with the server message.
                        String code = orderBeanBaseResponse.getCode();

                        if (code.equals("100")) {
                            getCollectionSuccess(isLoadMore, orderBeanBaseResponse.getList(), pageNum);
                        } else {
                            onfailed(new ExceptionCallback(Integer.parseInt(code), orderBeanBaseResponse.getMsg()));
                        }
                    }

                    @Override
                    protected void onfailed(ExceptionCallback exceptionCallback) {
                        // Stops whichever spinner this request started, based on isLoadMore, so a
                        // failed load-more doesn't leave the refresh indicator running.
                        super.onfailed(exceptionCallback);
                        if (isLoadMore) {
                            mSwiperefresh.finishLoadmore();
                        } else {
                            mSwiperefresh.finishRefresh();
                        }
                        showToast("获取预约列表失败：" + exceptionCallback.getDisplayMessage());
                    }
                });
    }

    private void delOrderFromNet(final OrderBean.ListBean listBean, final int position) {
        // position is captured now and used after the server confirms, which stays valid because
        // edits are blocked while the list is refreshing or loading.
        RetrofitManager.getInstance().createService(MineApiService.class)
                .delectProgram(listBean.getId())
                .compose(TransformUtils.toMainThread())
                .compose(TransformUtils.showDialog(this, "正在删除历史记录"))
                .subscribe(new BaseObserver2() {
                    @Override
                    protected void onSuccess(BaseResponse2 baseResponse2) {
                        deleteSuccess(position);
                    }

                    @Override
                    protected void onfailed(ExceptionCallback exceptionCallback) {
                        super.onfailed(exceptionCallback);
                        // On failure the adapter is left unchanged, so the item stays in the list.
                        showToast("删除异常：" + exceptionCallback.getDisplayMessage());
                    }
                });
    }

    private void deleteSuccess(int position) {
        showToast("删除成功");
        mOrderAdapter.delectItem(position);
    }

    private void getCollectionSuccess(boolean isLoadMore, List<OrderBean.ListBean> list, int pageNum) {
        int size = list.size();
        if (!isLoadMore) {
            // An empty page 1 shows the empty state but leaves currentPage and the adapter's
            // earlier rows as they were.
            if (size == 0) {
                multiCollection.showEmpty();
                mSwiperefresh.finishRefresh();
            } else {
                currentPage = pageNum;
                multiCollection.showSuccess();
                setRefreshData(false, list);
                mSwiperefresh.finishRefresh();
                // Clears any no-more-data flag left from an earlier load-more, so paging works
                // again after a refresh.
                mSwiperefresh.resetNoMoreData();
            }
        } else {
            multiCollection.showSuccess();
            // Fewer than 10 rows ends paging. Any rows on that page are still shown.
            if (size < 10) {
                if (size > 0) {
                    currentPage = pageNum;
                    setRefreshData(true, list);
                }
                showToast("没有更多数据");
                mSwiperefresh.finishLoadmoreWithNoMoreData();
            } else {
                currentPage = pageNum;
                setRefreshData(true, list);
                mSwiperefresh.finishLoadmore();

            }
        }
    }

    /**
     * Builds the adapter, layout manager and divider once, on first use; later calls only pass
     * rows on, with isLoadMore telling the adapter whether they come from a load-more.
     */
    private void setRefreshData(boolean isLoadMore, List<OrderBean.ListBean> list) {
        if (mOrderAdapter == null) {
            mOrderAdapter = new OrderAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            mOrderAdapter.setOnItemCheckListener(this);
            mRecyclerView.setAdapter(mOrderAdapter);
        }
        mOrderAdapter.onRefreshData(isLoadMore, list);

    }
}
