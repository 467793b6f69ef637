/*
 * Shows the user's collection as a paged list that can be pulled to refresh or loaded further, and
 * lets the user pick items and delete them on the server. The refresh layout's callbacks call
 * getCollectionFromNet, whose replies pass through getCollectionSuccess and setRefreshData into
 * the adapter, while currentPage remembers the last page that returned items. Select mode is
 * entered by the edit icon or a long press. It turns off every pull gesture and swaps the edit
 * icon for the delete button. A successful delete removes the chosen rows from the adapter and
 * leaves select mode. Most item and delete actions are refused while a refresh or load-more runs,
 * so the list cannot change under a selection.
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
import com.miralix.tvgeek.business.my.adapter.CollectionAdapter;
import com.miralix.tvgeek.business.my.bean.CollectionInfo;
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

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity implements View.OnClickListener,
        OnItemCheckListener, MultiStateView.IRetryLoadListener, OnRefreshLoadmoreListener {

    /**
     * Last page that returned items. It starts at 0, and an empty reply never moves it, so a
     * refresh that gets nothing keeps the old value.
     */
    private int currentPage = 0;

    public void back(View view) {
        onBackPressed();
    }

    //选择状态后-----start-----获取收藏列表 item多选--按钮监听---删除收藏
    private boolean checkRefreshStatus() {
        // Returns true, after a toast, only when the refresh layout exists, is visible and is
        // busy. A missing or hidden layout counts as idle, so callers go ahead.
        if (mSwiperefresh == null || mSwiperefresh.getVisibility() != View.VISIBLE) {
            return false;
        }

        boolean refreshing = mSwiperefresh.isRefreshing();
        boolean loading = mSwiperefresh.isLoading();
        if (refreshing || loading) {
            showToast("刷新状态不能编辑");
        }
        return refreshing || loading;
    }

    private void delCollectionFromNet(List<CollectionInfo.ListBean> lists) {
        // The server ids of the chosen items are joined with ',' by NotifyMsgHelper into one
        // string, so a single request deletes them all.
        List<String> idList = new ArrayList<>();
        for (CollectionInfo.ListBean bean : lists) {
            idList.add(bean.getId());
        }
        String ids = NotifyMsgHelper.listToStrWithSeparator(idList, ',');
        // The adapter is changed only in onSuccess, so a failed delete leaves both the rows and
        // the selection as they were.
        RetrofitManager.getInstance().createService(MineApiService.class)
                .delectCollection(ids)
                .compose(TransformUtils.toMainThread())
                .compose(TransformUtils.showDialog(this,"正在删除历史记录"))
                .subscribe(new BaseObserver2() {
                    @Override
                    protected void onSuccess(BaseResponse2 t) {
                        deleteSuccess();
                    }

                    @Override
                    protected void onfailed(ExceptionCallback exceptionCallback) {
                        // super runs first so BaseObserver2's own failure handling still happens
                        // before the toast.
                        super.onfailed(exceptionCallback);
                        showToast("删除异常：" + exceptionCallback.getDisplayMessage());
                    }
                });
    }

    private void deleteSuccess() {
        // The rows are removed locally instead of reloading. Leaving select mode then turns the
        // pull gestures back on, unless a refresh is running at that moment.
        showToast("删除成功");
        mCollectionAdapter.delectMultiItem();
        showSelectState(false);
    }

    /**
     * Fetches one page of 10 items. page and isLoadMore are captured by the observer, so each
     * reply finishes the gesture that asked for it.
     */
    private void getCollectionFromNet(int page, boolean isLoadMore) {
        RetrofitManager.getInstance()
                .createService(MineApiService.class)
                .getCollectionList(page, 10)
                .compose(TransformUtils.toMainThread())
                .subscribe(new BaseObserver<CollectionInfo>() {
                    @Override
                    protected void onSuccess(CollectionInfo collectionInfo) {
                        if (collectionInfo.getCode().equals("100")) {
                            getCollectionSuccess(isLoadMore, collectionInfo.getList(), page);
                        } else {
                            // A reply whose code is not "100" is routed into the same failure
                            // path, with the code parsed as an int and the server message as text.
                            onfailed(new ExceptionCallback(Integer.parseInt(collectionInfo.getCode()), collectionInfo.getMsg()));
                        }
                    }

                    @Override
                    protected void onfailed(ExceptionCallback exceptionCallback) {
                        super.onfailed(exceptionCallback);
                        // The matching finish call stops the spinner for the gesture that started
                        // this request; the list and currentPage stay unchanged.
                        if (isLoadMore) {
                            mSwiperefresh.finishLoadmore();
                        } else {
                            mSwiperefresh.finishRefresh();
                        }
                        showToast("获取收藏失败：" + exceptionCallback.getDisplayMessage());
                    }
                });
    }

    /**
     * On a refresh, an empty page shows the empty view and returns early. A non-empty page
     * replaces the list, sets currentPage, and clears any no-more-data mark so load-more works
     * again. Example: a refresh returns 10 items, so currentPage becomes 1 and the next load-more
     * asks for page 2.
     */
    private void getCollectionSuccess(boolean isLoadMore, List<CollectionInfo.ListBean> lists, int page) {
        int size = lists.size();
        if (!isLoadMore) {
            if (size == 0) {
                multiCollection.showEmpty();
                mSwiperefresh.finishRefresh();
                return;
            } else {
                currentPage = page;
            }
            multiCollection.showSuccess();
            setRefreshData(isLoadMore, lists);
            mSwiperefresh.finishRefresh();
            mSwiperefresh.resetNoMoreData();
        } else {
            multiCollection.showSuccess();
            // 10 must match the page size sent in getCollectionFromNet. Any non-empty page advances
            // currentPage and is handed to the adapter; a page under 10 also ends loading.
            if (size < 10) {
                if (size > 0) {
                    currentPage = page;
                    setRefreshData(isLoadMore, lists);
                }
                showToast("没有更多数据");
                mSwiperefresh.finishLoadmoreWithNoMoreData();
            } else {
                currentPage = page;
                setRefreshData(isLoadMore, lists);
                mSwiperefresh.finishLoadmore();
            }
        }
    }

    /**
     * show is true on entering select mode. Refresh, load-more and auto load-more are all turned
     * off, so the list cannot reload while items are chosen; false turns them back on.
     */
    private void setEnableRefresh(boolean show) {
        if (show) {
            showToast("编辑状态不能刷新");
        }
        mSwiperefresh.setEnableLoadmore(!show);
        mSwiperefresh.setEnableRefresh(!show);
        mSwiperefresh.setEnableAutoLoadmore(!show);
    }

    /**
     * The adapter, layout manager and divider are built on the first non-empty reply, so the
     * divider is added only once. Until then mCollectionAdapter stays null, and the callers that
     * use it skip their work.
     */
    private void setRefreshData(boolean isLoadMore, List<CollectionInfo.ListBean> lists) {
        if (mCollectionAdapter == null) {
            mCollectionAdapter = new CollectionAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            mCollectionAdapter.setOnItemCheckListener(this);
            mRecyclerView.setAdapter(mCollectionAdapter);
        }
        mCollectionAdapter.onRefreshData(isLoadMore, lists);
    }

    public void delectCollection() {
        // Nothing is sent while refreshing, before any list exists, or when no item is chosen.
        if (checkRefreshStatus()) return;
        //数据删除
        if (mCollectionAdapter != null) {
            List<CollectionInfo.ListBean> stringList = mCollectionAdapter.getDelecItems();
            if (stringList == null || stringList.size() <= 0) return;
            //调用删除收藏项接口
            delCollectionFromNet(stringList);
        }
    }

    //选择状态后-----end-----获取收藏列表 点击删除收藏




    //-----初始化------start
    private ImageView ivDelect;
    private TextView tvDelect;
    private MultiStateView multiCollection;
    private SmartRefreshLayout mSwiperefresh;
    private RecyclerView mRecyclerView;

    /**
     * Null until the first non-empty page arrives; setRefreshData creates it.
     */
    private CollectionAdapter mCollectionAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initView() {
        //获取多状态数据
        multiCollection = (MultiStateView) findViewById(R.id.multi_collection);
        // The refresh layout and list sit inside the MultiStateView's success view, so they are
        // looked up there rather than on the activity.
        View successView = multiCollection.getSuccessView();
        mSwiperefresh = (SmartRefreshLayout) successView.findViewById(R.id.swiperefresh);
        mRecyclerView = (RecyclerView) successView.findViewById(R.id.recyclerView);
        tvDelect = (TextView) findViewById(R.id.tv_delect);
        ivDelect = (ImageView) findViewById(R.id.iv_delect);
        //设置多状态
        multiCollection.showSuccess();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        multiCollection.setReLoadListener(this);
        // initData is empty, so this automatic refresh is the only thing that fills the list the
        // first time.
        mSwiperefresh.autoRefresh();
        // Lets load-more start even when the rows shown do not fill the screen.
        mSwiperefresh.setEnableLoadmoreWhenContentNotFull(true);
        tvDelect.setOnClickListener(this);
        ivDelect.setOnClickListener(this);
        mSwiperefresh.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvDelect) { //删除
            delectCollection();

        } else if (v == ivDelect) { //编辑
            showSelectState(true);
        }
    }

    //-----初始化------end






    //选择状态后
    public void showSelectState(boolean show) {
        // While a refresh or load-more runs, nothing changes: refresh stays enabled and the
        // buttons and adapter keep their state.
        if (checkRefreshStatus()) return;
        //禁用刷新
        setEnableRefresh(show);
        // Select mode shows the delete button and hides the edit icon; leaving it does the
        // reverse.
        tvDelect.setVisibility(show ? View.VISIBLE : View.GONE);
        ivDelect.setVisibility(show ? View.GONE : View.VISIBLE);
        if (mCollectionAdapter != null) {
            mCollectionAdapter.showSelectState(show);
        }
    }
    //选择状态后---end

    //item相应---start
    @Override
    public void onDelectedEmpty() {
        // Reached through OnItemCheckListener, which setRefreshData hands to the adapter; switches
        // the screen to its empty view.
        multiCollection.showEmpty();
    }

    @Override
    public void onItemChecked(int adapterPosition, boolean checkStatus) {
        //同步数据
        if (checkRefreshStatus()) return;
        //数据同步
        if (mCollectionAdapter != null) {
            // The adapter keeps the chosen items that delectCollection later reads through
            // getDelecItems.
            mCollectionAdapter.selectedItem(adapterPosition, checkStatus);
        }
    }

    @Override
    public void onItemClick(int adapterPosition) {
        if (checkRefreshStatus()) return;
    }

    @Override
    public void onItemLong(int adapterPosition) {
        if (checkRefreshStatus()) return;
        // A long press enters select mode and marks the pressed row as chosen in one step.
        showToast("长按那个+" + adapterPosition);
        //显示选择模式
        showSelectState(true);
        //同步选择页面--数据
        if (mCollectionAdapter != null) {
            mCollectionAdapter.selectedItem(adapterPosition, true);
        }
    }
    //item相应---end


    //刷新数据
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Asks for the page after the last one that returned items, e.g. currentPage 2 gives page
        // 3. Because empty or failed replies leave currentPage alone, the same page is asked for
        // again next time.
        getCollectionFromNet(currentPage + 1, true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull to refresh always restarts from page 1.
        getCollectionFromNet(1, false);
    }

    @Override
    public void onRetryLoad() {
        // The MultiStateView's retry also restarts from page 1, the same as a pull to refresh.
        getCollectionFromNet(1, false);
    }
}
