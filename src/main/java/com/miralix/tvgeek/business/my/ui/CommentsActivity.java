/*
 * Lists the comments on one object as a paged list that can be pulled to refresh or loaded
 * further, and lets the user pick comments and delete them on the server. The refresh layout's
 * callbacks call getCommentFromNet with objectId and objectType; replies pass through
 * getCommentsSuccess and setRefreshData into the adapter, while currentPage remembers the last
 * page that returned items. Select mode, entered by the edit icon or a long press, turns off every
 * pull gesture and swaps the edit icon for the delete button. A successful delete removes the
 * chosen rows and leaves select mode. Most item and delete actions are refused while a refresh or
 * load-more runs.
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
import com.miralix.tvgeek.business.my.adapter.CommentdAdapter;
import com.miralix.tvgeek.business.my.bean.CommentListBean;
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

public class CommentsActivity extends BaseActivity implements View.OnClickListener,
        OnItemCheckListener, MultiStateView.IRetryLoadListener, OnRefreshLoadmoreListener {
    /**
     * Last page that returned items. It starts at 0, and an empty reply never moves it.
     */
    private int currentPage = 0;
    /**
     * objectId and objectType are sent with every list request to choose whose comments are
     * listed; nothing in this class changes them.
     */
    private String objectId = "123";
    private String objectType = "1";

    public void back(View view) {
        onBackPressed();
    }

    //选择状态后-----start-----获取评论列表 item多选--按钮监听---删除评论
    private boolean checkRefreshStatus() {
        // Returns true, after a toast, only when the refresh layout exists, is visible and is
        // refreshing or loading. A missing or hidden layout counts as idle.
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

    private void delCommentFromNet(List<CommentListBean.ListBean> lists) {
        // The chosen comments' ids are joined with ',' into one string, so one request to
        // MineApiService.delectHistory covers them all.
        List<String> idList = new ArrayList<>();
        for (CommentListBean.ListBean bean : lists) {
            idList.add(bean.getId());
        }
        String ids = NotifyMsgHelper.listToStrWithSeparator(idList, ',');
        // The adapter is changed only on success, so a failed request keeps the rows and the
        // selection.
        RetrofitManager.getInstance().createService(MineApiService.class)
                .delectHistory(ids)
                .compose(TransformUtils.toMainThread())
                .compose(TransformUtils.showDialog(this,"正在删除评论记录"))
                .subscribe(new BaseObserver<BaseResponse2>() {
                    @Override
                    protected void onSuccess(BaseResponse2 t) {
                        deleteSuccess();
                    }

                    @Override
                    protected void onfailed(ExceptionCallback exceptionCallback) {
                        // super runs first so BaseObserver's own failure handling still happens
                        // before the toast.
                        super.onfailed(exceptionCallback);
                        showToast("删除异常：" + exceptionCallback.getDisplayMessage());
                    }
                });
    }

    private void deleteSuccess() {
        // The rows are removed locally instead of reloading. showSelectState(false) then restores
        // the pull gestures, unless a refresh is running.
        showToast("删除成功");
        mCommentAdapter.delectMultiItem();
        showSelectState(false);
    }

    /**
     * Fetches one page of 10 comments with a dialog composed around the request. page and
     * isLoadMore are captured, so each reply finishes the gesture that asked for it.
     */
    private void getCommentFromNet(int page, boolean isLoadMore) {
        RetrofitManager.getInstance()
                .createService(MineApiService.class)
                .getCommentList(objectId,objectType, page, 10)
                .compose(TransformUtils.toMainThread())
                .compose(TransformUtils.showDialog(this,"正在获取评论列表"))
                .subscribe(new BaseObserver<CommentListBean>() {
                    @Override
                    protected void onSuccess(CommentListBean commentListBean) {
                        if (commentListBean.getCode().equals("100")) {
                            getCommentsSuccess(isLoadMore, commentListBean.getList(), page);
                        } else {
                            // A code other than "100" is parsed as an int and sent, with the
                            // server message, down the same failure path as a network error.
                            onfailed(new ExceptionCallback(Integer.parseInt(commentListBean.getCode()), commentListBean.getMsg()));
                        }
                    }

                    @Override
                    protected void onfailed(ExceptionCallback exceptionCallback) {
                        super.onfailed(exceptionCallback);
                        // Ends whichever spinner started this request; the list and currentPage
                        // are left unchanged.
                        if (isLoadMore) {
                            mSwiperefresh.finishLoadmore();
                        } else {
                            mSwiperefresh.finishRefresh();
                        }
                        showToast("获取评论列表失败：" + exceptionCallback.getDisplayMessage());
                    }
                });
    }

    /**
     * On a refresh, an empty page shows the empty view and keeps currentPage. A non-empty page
     * replaces the list, sets currentPage and clears the no-more-data mark. Example: page 1
     * returns 10 comments, currentPage becomes 1, and the next load-more asks for page 2.
     */
    private void getCommentsSuccess(boolean isLoadMore, List<CommentListBean.ListBean> lists, int page) {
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
            // 10 must match the page size sent in getCommentFromNet. Any non-empty page advances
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
     * show is true on entering select mode. All three pull gestures are turned off while comments
     * are chosen and restored with false.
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
     * The adapter, layout manager and divider are set up once, on the first non-empty reply. Until
     * then mCommentAdapter is null and the callers that use it do nothing.
     */
    private void setRefreshData(boolean isLoadMore, List<CommentListBean.ListBean> lists) {
        if (mCommentAdapter == null) {
            mCommentAdapter = new CommentdAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            mCommentAdapter.setOnItemCheckListener(this);
            mRecyclerView.setAdapter(mCommentAdapter);
        }
        mCommentAdapter.onRefreshData(isLoadMore, lists);
    }

    public void delectCollection() {
        // No request is made while refreshing, before the list exists, or when nothing is chosen.
        if (checkRefreshStatus()) return;
        //数据删除
        if (mCommentAdapter != null) {
            List<CommentListBean.ListBean> stringList = mCommentAdapter.getDelecItems();
            if (stringList == null || stringList.size() <= 0) return;
            //调用删除评论接口
            delCommentFromNet(stringList);
        }
    }

    //选择状态后-----end-----获取评论列表 点击删除评论




    //-----初始化------start
    private ImageView ivDelect;
    private TextView tvDelect;
    private MultiStateView multiCollection;
    private SmartRefreshLayout mSwiperefresh;
    private RecyclerView mRecyclerView;

    /**
     * Null until the first non-empty page; created in setRefreshData.
     */
    private CommentdAdapter mCommentAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_comments;
    }

    @Override
    protected void initView() {
        //获取多状态数据
        multiCollection = (MultiStateView) findViewById(R.id.multi_collection);
        // The refresh layout and list are children of the MultiStateView's success view, so they
        // are found through it.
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
        // initData does nothing, so this automatic refresh is what first fills the list.
        mSwiperefresh.autoRefresh();
        // Lets load-more start even when the comments shown do not fill the screen.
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
        // In select mode the delete button shows and the edit icon hides; leaving it does the
        // reverse.
        tvDelect.setVisibility(show ? View.VISIBLE : View.GONE);
        ivDelect.setVisibility(show ? View.GONE : View.VISIBLE);
        if (mCommentAdapter != null) {
            mCommentAdapter.showSelectState(show);
        }
    }
    //选择状态后---end

    //item相应---start
    @Override
    public void onDelectedEmpty() {
        // Called through OnItemCheckListener, which setRefreshData gives to the adapter; switches
        // the screen to its empty view.
        multiCollection.showEmpty();
    }

    @Override
    public void onItemChecked(int adapterPosition, boolean checkStatus) {
        //同步数据
        if (checkRefreshStatus()) return;
        //数据同步
        if (mCommentAdapter != null) {
            // The adapter keeps the checked comments that delectCollection reads through
            // getDelecItems.
            mCommentAdapter.selectedItem(adapterPosition, checkStatus);
        }
    }

    @Override
    public void onItemClick(int adapterPosition) {
        if (checkRefreshStatus()) return;
    }

    @Override
    public void onItemLong(int adapterPosition) {
        if (checkRefreshStatus()) return;
        // A long press enters select mode and checks the pressed comment at once.
        showToast("长按那个+" + adapterPosition);
        //显示选择模式
        showSelectState(true);
        //同步选择页面--数据
        if (mCommentAdapter != null) {
            mCommentAdapter.selectedItem(adapterPosition, true);
        }
    }
    //item相应---end


    //刷新数据
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Requests the page after the last non-empty one, e.g. currentPage 3 gives page 4. Empty
        // or failed pages leave currentPage, so the same page is tried next time.
        getCommentFromNet(currentPage + 1, true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull to refresh always starts again from page 1.
        getCommentFromNet(1, false);
    }

    @Override
    public void onRetryLoad() {
        // The MultiStateView's retry also starts again from page 1.
        getCommentFromNet(1, false);
    }
}
