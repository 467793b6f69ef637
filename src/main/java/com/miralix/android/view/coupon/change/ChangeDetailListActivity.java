/*
 * Lists balance records page by page in a pull-to-refresh list. The list sits inside a multi-state
 * view that switches between content, empty, network-error and unknown-error screens. Refresh,
 * resume and reload all fetch page 1 in mode 1, which replaces the list; load-more fetches
 * currentPage + 1 in mode 2, which appends. ChangeDataLoader answers through the ChangeListView
 * methods, choosing onLoaded for a full page of ten and onMoreLoaded for a shorter one, and calls
 * onLoadFinished after each request callback.
 */
package com.miralix.android.view.coupon.change;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.miralix.android.R;
import com.miralix.android.view.coupon.change.bean.ChangeDetailBean;
import com.miralix.android.view.coupon.change.data.ChangeDataLoader;
import com.miralix.android.view.coupon.change.widget.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

//零钱列表
public class ChangeDetailListActivity extends AppCompatActivity implements ReloadListener,ChangeListView,OnRefreshListener,OnRefreshLoadmoreListener{

    private MultiStateView stateView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ChangeDetailAdapter adapter;
    /**
     * Last page shown, starting at 1. It is set from every successful result, so load-more asks
     * for the page after it.
     */
    private int currentPage=1;

    public void onClickBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_detail_list);
        initViews();
    }
    private void initViews() {
        stateView = (MultiStateView) findViewById(R.id.multi_changeview);
        // The success view must be the SmartRefreshLayout, and the RecyclerView must be its child
        // at index 1; another layout order breaks these casts.
        refreshLayout= (SmartRefreshLayout) stateView.getSuccessView();
        recyclerView = (RecyclerView) refreshLayout.getChildAt(1);
        // Lets load-more trigger even when the first page does not fill the screen.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        stateView.setReLoadListener(this);
        adapter=new ChangeDetailAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onReload() {
        onRefresh(refreshLayout);
    }

    @Override
    public void onLoadFinished(int refreshMode) {
        // Called after every server callback, including failures that reach no other method, so a
        // spinner started by refresh or load-more is stopped either way.
        if (refreshLayout != null && (refreshLayout.isLoading()||refreshLayout.isRefreshing())) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onNetworkError(String networkErrorTitle) {
        stateView.showNetError();
    }

    @Override
    public void onLoaded(List<ChangeDetailBean.MoneyListBean> moneyList, int refreshMode, int page) {
        showResult(moneyList,refreshMode,page,false);
    }

    @Override
    public void onRequestError(String tipsResponseMessage) {
        stateView.showUnknown();
    }

    @Override
    public void onMoreLoaded(List<ChangeDetailBean.MoneyListBean> moneyList, int refreshMode, int page) {
        showResult(moneyList,refreshMode,page,true);
        // Fires for every short page, including a short first page loaded by refresh; for example,
        // 7 records on page 1 still show this toast.
        Toast.makeText(this,"没有更多数据",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNoData(String msgResponseMessage) {
        stateView.showEmpty();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Example: after page 2 was shown, currentPage is 2, so this requests page 3 in append
        // mode.
        ChangeDataLoader.loadPage(this, 2, currentPage+1, this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        ChangeDataLoader.loadPage(this, 1, 1, this);
    }


    /**
     * isEmpty is true only for results from onMoreLoaded. In mode 2 such a result is appended and
     * no more data is marked. currentPage is updated before the mode check.
     */
    private void showResult(List<ChangeDetailBean.MoneyListBean> moneyList, int refreshMode, int page, boolean isEmpty) {
        Log.e("TAG","零钱数据："+moneyList.size());
        currentPage = page;
        stateView.showSuccess();
        // Mode 1 replaces the list and clears any earlier no-more-data mark, so load-more works
        // again after a refresh.
        if (refreshMode == 1) {
            adapter.setItems(moneyList);
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        }else if(refreshMode == 2){
            if (isEmpty){
                adapter.addItems(moneyList);
                refreshLayout.finishLoadmoreWithNoMoreData();
            }else{
                adapter.addItems(moneyList);
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen returns, replacing any pages that were
        // appended.
        ChangeDataLoader.loadPage(this, 1, 1, this);
    }
}
