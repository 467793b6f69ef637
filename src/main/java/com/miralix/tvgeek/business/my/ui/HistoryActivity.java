/*
 * Shows the user's watch history as a paged list and lets the user select and delete entries.
 * Pull-to-refresh, retry and load-more all go through getHistoryFromNet, whose reply is handled by
 * getCollectionSuccess, which moves currentPage and feeds the adapter through setRefreshData.
 * Long-press or the delete icon enters edit mode through showSelectState, which turns refresh and
 * load-more off. The delete text then sends the checked ids to the server and, on success, drops
 * those rows from the adapter and leaves edit mode. Edit actions first call checkRefreshStatus and
 * are refused while a refresh or load-more is running.
 */
package com.miralix.tvgeek.business.my.ui;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.my.MineApiService;
import com.miralix.tvgeek.business.my.NotifyMsgHelper;
import com.miralix.tvgeek.business.my.OnItemCheckListener;
import com.miralix.tvgeek.business.my.adapter.HistoryAdapter;
import com.miralix.tvgeek.business.my.bean.HistoryInfo;
import com.miralix.tvgeek.common.base.BaseActivity;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.BaseResponse2;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.widget.customview.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements View.OnClickListener, OnItemCheckListener, MultiStateView.IRetryLoadListener, OnRefreshLoadmoreListener {
    private MultiStateView multiCollection;
    private SmartRefreshLayout mSwiperefresh;
    private RecyclerView mRecyclerView;
    private HistoryAdapter mHistoryAdapter;
    /**
     * Last accepted page. It is 0 until the first non-empty refresh sets it to 1; load-more asks
     * for currentPage + 1, and only a full 10-row reply moves it forward.
     */
    private int currentPage = 0;

    private TextView tvDelect;
    private ImageView ivDelect;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initView() {
        multiCollection = (MultiStateView) findViewById(R.id.multi_collection);
        View successView = multiCollection.getSuccessView();
        mSwiperefresh = (SmartRefreshLayout) successView.findViewById(R.id.swiperefresh);
        mRecyclerView = (RecyclerView) successView.findViewById(R.id.recyclerView);

        tvDelect = (TextView) findViewById(R.id.tv_delect);
        ivDelect = (ImageView) findViewById(R.id.iv_delect);


        // Starts in the success state so the refresh layout inside it is on screen;
        // getCollectionSuccess later switches to the empty view or back.
        multiCollection.showSuccess();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        multiCollection.setReLoadListener(this);

        // Triggers the first refresh, which reaches onRefresh through the listener registered at
        // the end of this method.
        mSwiperefresh.autoRefresh();
        // Lets load-more fire even when the rows shown do not fill the screen.
        mSwiperefresh.setEnableLoadmoreWhenContentNotFull(true);

        tvDelect.setOnClickListener(this);
        ivDelect.setOnClickListener(this);


        //下拉刷新和上拉加载监听
        mSwiperefresh.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh starts over at page 1; currentPage only changes once a non-empty reply arrives.
        getHistoryFromNet(1, false);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getHistoryFromNet(currentPage + 1, true);
    }

    @Override
    public void onRetryLoad() {
        getHistoryFromNet(1, false);
    }

    private void getHistoryFromNet(int pageNum, boolean isLoadMore) {
        // Requests page pageNum with page size 10, which must match pagesize in
        // getCollectionSuccess for the end-of-data check to hold. Replies are delivered on the
        // main thread, so the callbacks can touch views.
        RetrofitManager.getInstance().createService(MineApiService.class)
                .getHistoryList(pageNum, 10)
                .compose(TransformUtils.toMainThread())
                .subscribe(new BaseObserver<HistoryInfo>() {
                    @Override
                    protected void onSuccess(HistoryInfo t) {
                        // Only code "100" counts as success. Any other code is parsed as an int
                        // and routed to onfailed, so it must be numeric text.
                        if (t.getCode().equals("100")) {
                            getCollectionSuccess(isLoadMore, t.getList(), pageNum);
                        } else {
                            int code = Integer.parseInt(t.getCode());
                            onfailed(new ExceptionCallback(code, t.getMsg()));
                        }
                    }

                    @Override
                    protected void onfailed(ExceptionCallback callback) {
                        super.onfailed(callback);
                        // Closes whichever indicator this request started, so the layout leaves
                        // its refreshing or loading state after an error.
                        if (isLoadMore) {
                            mSwiperefresh.finishLoadmore();
                        } else {
                            mSwiperefresh.finishRefresh();
                        }
                        HistoryActivity.this.showToast("获取历史记录失败：" + callback.getDisplayMessage());
                    }
                });

    }

    /**
     * Applies one page of results. A refresh with no rows shows the empty view and keeps
     * currentPage; with rows it records the page and clears the no-more-data flag. For load-more,
     * a full page of 10 advances currentPage. A shorter page is still shown if it has rows, but
     * currentPage stays and load-more is marked finished. Example: pages 1 and 2 came back full,
     * so currentPage is 2; page 3 returns 4 rows, they are shown, currentPage stays 2 and
     * load-more stops.
     */
    private void getCollectionSuccess(boolean isLoadMore, List<HistoryInfo.ListBean> list, int currentPageTemp) {
        int size = list.size();
        int pagesize = 10;//分页大小
        if (!isLoadMore) {//下拉刷新
            if (size == 0) {//没有数据
                multiCollection.showEmpty();
                mSwiperefresh.finishRefresh();//关闭刷新
                return;
            }

            //有数据
            currentPage = currentPageTemp;
            multiCollection.showSuccess();
            setRefreshData(isLoadMore, list);
            mSwiperefresh.finishRefresh();//关闭刷新
            // Clears a no-more-data flag left by an earlier short load-more page, so load-more
            // works again after a refresh.
            mSwiperefresh.resetNoMoreData();//重置状态
        } else {//上拉加载
            multiCollection.showSuccess();
            if (size < pagesize) {//已经加载无需数据
                if (size > 0) {
                    setRefreshData(isLoadMore, list);
                }
                showToast("没有更多数据");
                mSwiperefresh.finishLoadmoreWithNoMoreData();//关闭加载
            } else {
                currentPage = currentPageTemp;
                setRefreshData(isLoadMore, list);
                mSwiperefresh.finishLoadmore();//关闭加载
            }
        }
    }

    /**
     * The adapter, layout manager and divider are built only on the first call, so the divider is
     * added once. Every call then forwards the flag and list to the adapter unchanged.
     */
    private void setRefreshData(boolean isLoadMore, List<HistoryInfo.ListBean> datas) {
        if (mHistoryAdapter == null) {
            mHistoryAdapter = new HistoryAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            mHistoryAdapter.setOnItemCheckListener(this);
            mRecyclerView.setAdapter(mHistoryAdapter);
        }
        mHistoryAdapter.onRefreshData(isLoadMore, datas);
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The delete text removes the checked rows; the delete icon only enters edit mode.
        if (v == tvDelect) {
            delectCollection();
        } else if (v == ivDelect) {
            showSelectState(true);
        }
    }

    /**
     * 删除已经选中的历史记录
     */
    public void delectCollection() {
        // The check shows its own toast when it refuses.
        if (checkRefreshStatus()) {
            return;
        }
        if (mHistoryAdapter != null) {
            List<HistoryInfo.ListBean> delectItems = mHistoryAdapter.getDelecItems();
            // With nothing checked, no request is made and edit mode stays on.
            if (delectItems != null && delectItems.size() > 0) {
                delHistoryFromNet(delectItems);
            }
        }
    }

    /**
     * 从网络中删除选中的条目
     */
    private void delHistoryFromNet(List<HistoryInfo.ListBean> delectItems) {
        // Ids are joined with commas into one string, so a single request covers all checked rows.
        List<String> idList = new ArrayList<>();
        for (HistoryInfo.ListBean bean : delectItems) {
            idList.add(bean.getId());
        }
        String listToString = NotifyMsgHelper.listToStrWithSeparator(idList, ',');
        RetrofitManager.getInstance().createService(MineApiService.class)
                .delectHistory(listToString)
                .compose(TransformUtils.toMainThread())
                .compose(TransformUtils.showDialog(this, "正在删除历史记录"))
                .subscribe(new BaseObserver<BaseResponse2>() {
                    @Override
                    protected void onSuccess(BaseResponse2 t) {
                        deleteSuccess();
                    }

                    @Override
                    protected void onfailed(ExceptionCallback callback) {
                        super.onfailed(callback);
                        HistoryActivity.this.showToast("删除异常：" + callback.getDisplayMessage());
                    }
                });
    }

    /**
     * Rows are removed from the adapter only after the server replied with success, and then edit
     * mode ends. On failure, the rows and edit mode stay as they were.
     */
    private void deleteSuccess() {
        showToast("删除成功");
        mHistoryAdapter.delectMultiItem();
        showSelectState(false);
    }

    /**
     * 显示选择状态
     */
    public void showSelectState(boolean showDelectState) {
        // While a refresh or load-more runs, nothing changes: refresh stays enabled and the
        // buttons keep their old state.
        if (checkRefreshStatus()) {
            return;
        }
        // The argument is the edit-mode flag, so true here switches refresh and load-more off.
        setEnableRefresh(showDelectState);
        // In edit mode the delete text replaces the delete icon; leaving edit mode swaps them
        // back.
        tvDelect.setVisibility(showDelectState ? View.VISIBLE : View.GONE);
        ivDelect.setVisibility(showDelectState ? View.GONE : View.VISIBLE);

        if (mHistoryAdapter != null) {
            mHistoryAdapter.showSelectState(showDelectState);
        }
    }


    /**
     * 是否开启刷新功能
     */
    private void setEnableRefresh(boolean enable) {
        if (enable) {
            showToast("编辑状态不能刷新");
        }

        mSwiperefresh.setEnableLoadmore(!enable);
        mSwiperefresh.setEnableRefresh(!enable);
        mSwiperefresh.setEnableAutoLoadmore(!enable);
    }


    @Override
    public void onItemClick(int position) {
        // The result of the check is not used, so a tap while loading only shows its toast.
        checkRefreshStatus();
    }

    /**
     * 长按进入编辑状态
     */
    @Override
    public void onItemLong(int position) {
        if (checkRefreshStatus()) {
            return;
        }
        // Edit mode is entered before the pressed row is checked; with no adapter yet, no row is
        // selected.
        showSelectState(true);
        if (mHistoryAdapter != null) {
            mHistoryAdapter.selectedItem(position, true);
        }
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        if (checkRefreshStatus()) {
            return;
        }
        if (mHistoryAdapter != null) {
            mHistoryAdapter.selectedItem(position, isChecked);
        }
    }

    /**
     * 已经全部删除啦
     */
    @Override
    public void onDelectedEmpty() {
        // OnItemCheckListener callback, registered on the adapter in setRefreshData; it switches
        // the screen to the empty view.
        multiCollection.showEmpty();
    }

    /**
     * 检测是否正在刷新
     */
    private boolean checkRefreshStatus() {
        // Only a visible refresh layout counts; otherwise this returns false. When it returns true
        // it has already shown a toast, so callers show none of their own.
        if (mSwiperefresh != null && mSwiperefresh.getVisibility() == View.VISIBLE) {
            boolean refreshing = mSwiperefresh.isRefreshing();
            boolean loading = mSwiperefresh.isLoading();
            if (refreshing || loading) {
                showToast("刷新状态不能编辑");
            }
            return refreshing || loading;
        }
        return false;
    }
}
