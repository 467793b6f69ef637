/*
 * Shows notification messages in a list that the user can open, select and delete. Refresh, retry
 * and load-more all call getNotifyMessageFromNet. It sends playTime to the server, turns the
 * single push in the reply, if any, into at most one row, and hands that to
 * getNotifyMessageSuccess, which applies the same 10-row paging rule as the history screen. Edit
 * mode works as in the history screen, but deleting only removes the checked rows from the
 * adapter, with no server call. Tapping a row records its id as read through NotifyMsgHelper and
 * updates that row.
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
import com.miralix.tvgeek.business.my.adapter.NotifyMsgAdapter;
import com.miralix.tvgeek.business.my.bean.NotifyMessageBean;
import com.miralix.tvgeek.business.my.bean.NotifyMsgBean;
import com.miralix.tvgeek.common.base.BaseActivity;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.common.util.TimeUtils;
import com.miralix.tvgeek.widget.customview.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class NotifyMessageActivity extends BaseActivity implements View.OnClickListener, OnItemCheckListener, MultiStateView.IRetryLoadListener, OnRefreshLoadmoreListener {
    private MultiStateView multiCollection;
    private SmartRefreshLayout mSwiperefresh;
    private RecyclerView mRecyclerView;
    private NotifyMsgAdapter mNotifyMessageAdapter;
    /**
     * Set to the requested page by a non-empty refresh. Load-more only moves it on a 10-row reply,
     * which a single push row never reaches.
     */
    private int currentPage = 0;

    private TextView tvDelect;
    private ImageView ivDelect;
    /**
     * Sent as text as the first argument of the message request; in this class only initData
     * assigns it.
     */
    private long playTime;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_notify_message;
    }

    @Override
    protected void initView() {
        multiCollection = (MultiStateView) findViewById(R.id.multi_collection);
        View successView = multiCollection.getSuccessView();
        mSwiperefresh = (SmartRefreshLayout) successView.findViewById(R.id.swiperefresh);
        mRecyclerView = (RecyclerView) successView.findViewById(R.id.recyclerView);

        tvDelect = (TextView) findViewById(R.id.tv_delect);
        ivDelect = (ImageView) findViewById(R.id.iv_delect);


        multiCollection.showSuccess();
    }

    @Override
    protected void initData() {
        // 0, as a client that has seen no push yet sends, so the server answers with its push.
        playTime = 0;
    }

    @Override
    protected void initListener() {
        multiCollection.setReLoadListener(this);

        // Starts the first load, which reaches onRefresh through the listener set at the end of
        // this method.
        mSwiperefresh.autoRefresh();
        mSwiperefresh.setEnableLoadmoreWhenContentNotFull(true);

        tvDelect.setOnClickListener(this);
        ivDelect.setOnClickListener(this);


        //下拉刷新和上拉加载监听
        mSwiperefresh.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getNotifyMessageFromNet(1, false);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getNotifyMessageFromNet(currentPage + 1, true);
    }

    @Override
    public void onRetryLoad() {
        getNotifyMessageFromNet(1, false);
    }

    private void getNotifyMessageFromNet(int pageNum, boolean isLoadMore) {
        // The request carries playTime and two fixed values; pageNum is only passed on to
        // getNotifyMessageSuccess as the page to record. Replies arrive on the main thread.
        RetrofitManager.getInstance().createService(MineApiService.class)
                .getMessageList(playTime + "", "北京", "2")
                .compose(TransformUtils.toMainThread())
                .subscribe(new BaseObserver<NotifyMessageBean>() {
                    @Override
                    protected void onSuccess(NotifyMessageBean t) {
                        // A reply yields zero or one row: one when push is present, none
                        // otherwise. A refresh shows an empty result as the empty view.
                        List<NotifyMsgBean> rows = new ArrayList<>();
                        NotifyMessageBean.PushBean push = t.getPush();
                        if (push != null) {
                            NotifyMsgBean row = new NotifyMsgBean();
                            // The row id is the push's send time, which onItemClick later stores
                            // as the read marker. The same text is parsed with Long.parseLong for
                            // the display time, so it must be numeric.
                            row.setId(push.getSendTime());
                            row.setChannelName(push.getTitle());
                            row.setChannelDesc(push.getContent());
                            row.setTime(TimeUtils.date2String(Long.parseLong(push.getSendTime()), "MM-dd HH:mm"));
                            row.setChannelImage(push.getVideoImageUrl());
                            rows.add(row);
                        }
                        getNotifyMessageSuccess(isLoadMore, rows, pageNum);
                    }

                    @Override
                    protected void onfailed(ExceptionCallback callback) {
                        super.onfailed(callback);
                        NotifyMessageActivity.this.showToast("获取消息列表失败：" + callback.getDisplayMessage());
                        // Closes whichever indicator this request opened, so the layout leaves its
                        // loading state after an error.
                        if (isLoadMore) {
                            mSwiperefresh.finishLoadmore();//关闭加载
                        } else {
                            mSwiperefresh.finishRefresh();//关闭刷新
                        }
                    }
                });

    }

    /**
     * Applies one reply using the 10-row page rule. A refresh with no rows shows the empty view;
     * with rows it records the page, shows the rows and clears no-more-data. Since a reply has at
     * most one row, load-more always takes the short branch: it adds nothing, keeps currentPage
     * and marks load-more finished. Example: a refresh returns the push, so currentPage becomes 1
     * with one row shown; pulling up asks for page 2, gets at most one row and stops load-more.
     */
    private void getNotifyMessageSuccess(boolean isLoadMore, List<NotifyMsgBean> list, int currentPageTemp) {
        int size = list.size();
        int pagesize = 10;//分页大小
        if (!isLoadMore) {//下拉刷新
            if (size == 0) {//没有数据
                mSwiperefresh.finishRefresh();//关闭刷新
                multiCollection.showEmpty();
                return;
            }

            //有数据
            currentPage = currentPageTemp;
            multiCollection.showSuccess();
            setRefreshData(isLoadMore, list);
            mSwiperefresh.finishRefresh();//关闭刷新
            // Lets load-more run again after an earlier reply marked it finished.
            mSwiperefresh.resetNoMoreData();//重置状态
        } else {//上拉加载
            multiCollection.showSuccess();
            if (size < pagesize) {//已经加载无需数据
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
     * The adapter, layout manager and divider are set up on first data only; later calls just
     * forward the flag and list to the adapter.
     */
    private void setRefreshData(boolean isLoadMore, List<NotifyMsgBean> datas) {
        if (mNotifyMessageAdapter == null) {
            mNotifyMessageAdapter = new NotifyMsgAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            mNotifyMessageAdapter.setOnItemCheckListener(this);
            mRecyclerView.setAdapter(mNotifyMessageAdapter);
        }
        mNotifyMessageAdapter.onRefreshData(isLoadMore, datas);
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == tvDelect) {
            delectCollection();
        } else if (v == ivDelect) {
            showSelectState(true);
        }
    }

    /**
     * 删除已经选中的消息
     */
    public void delectCollection() {
        // Nothing happens during a refresh or load-more; the check shows its own toast.
        if (checkRefreshStatus()) {
            return;
        }
        if (mNotifyMessageAdapter != null) {
            List<NotifyMsgBean> delectItems = mNotifyMessageAdapter.getDelecItems();
            if (delectItems != null && delectItems.size() > 0) {
                // Deletion is local only: the checked rows are removed from the adapter, and no
                // request is sent.
                mNotifyMessageAdapter.delectMultiItem();
                deleteSuccess();
            }
        }
        // Edit mode ends whether or not any rows were checked.
        showSelectState(false);
    }

    private void deleteSuccess() {
        showToast("删除成功");
    }

    /**
     * 显示选择状态
     */
    public void showSelectState(boolean showDelectState) {
        // While a refresh or load-more runs, nothing changes: refresh stays enabled and the
        // buttons stay as they were.
        if (checkRefreshStatus()) {
            return;
        }
        setEnableRefresh(showDelectState);
        // In edit mode the delete text replaces the delete icon; leaving edit mode swaps them
        // back.
        tvDelect.setVisibility(showDelectState ? View.VISIBLE : View.GONE);
        ivDelect.setVisibility(showDelectState ? View.GONE : View.VISIBLE);

        if (mNotifyMessageAdapter != null) {
            mNotifyMessageAdapter.showSelectState(showDelectState);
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


    /**
     * 点击以后需要标记为已读
     */
    @Override
    public void onItemClick(int position) {
        if (checkRefreshStatus()) {
            return;
        }

        if (mNotifyMessageAdapter != null) {
            NotifyMsgBean clickItem = mNotifyMessageAdapter.getClickItem(position);
            // Records the row's id as read through NotifyMsgHelper, then asks the adapter to
            // update only that row.
            NotifyMsgHelper.addMsgToReadedList(this, clickItem.getId());
            showToast("点击那个" + "+" + clickItem.getId());
            mNotifyMessageAdapter.notifyReadedMsg(position);
        }
    }

    /**
     * 长按进入编辑状态
     */
    @Override
    public void onItemLong(int position) {
        if (checkRefreshStatus()) {
            return;
        }
        // Edit mode is entered before the pressed row is checked.
        showSelectState(true);
        if (mNotifyMessageAdapter != null) {
            mNotifyMessageAdapter.selectedItem(position, true);
        }
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        if (checkRefreshStatus()) {
            return;
        }
        if (mNotifyMessageAdapter != null) {
            mNotifyMessageAdapter.selectedItem(position, isChecked);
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
