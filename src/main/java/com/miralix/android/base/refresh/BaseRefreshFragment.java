/*
 * Base fragment for a paged, selectable list inside a MultiStateView around a SmartRefreshLayout
 * and a RecyclerView, with an edit mode entered by long press. Refresh and load more go through
 * RefreshPresenter, which answers through onLoadSuccess or onLoadResult, and loadingMore picks the
 * indicator to finish. setLoading switches edit mode: it turns refresh and load more off or back
 * on, and sets edit mode on dataSource only when no refresh or load more is running. Item checks,
 * long presses and showCachedData do nothing while a refresh or load more runs.
 */
package com.miralix.android.base.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.miralix.android.R;
import com.miralix.android.base.BaseFragment2;
import com.miralix.android.base.BasePresenter2;
import com.miralix.tvgeek.widget.customview.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

public abstract class BaseRefreshFragment<T extends SelectableItem> extends BaseFragment2
    implements BaseSelectAdapter.OnItemActionListener<T>, RefreshView<T>,
    MultiStateView.IRetryLoadListener, OnRefreshLoadmoreListener {

  @BindView(R.id.multi_refresh) MultiStateView mMultiRefresh;

  /**
   * 1 at start and after success, 0 after showLoading, -1 after a failed load; isLoadSuccess
   * checks for 1.
   */
  protected int loadState = 1;

  protected RecyclerView recyclerView;
  protected SmartRefreshLayout refreshLayout;
  protected int currentPage = 1;
  protected Selectable dataSource;
  protected RefreshPresenter refreshPresenter;

  @Override protected int getLayoutId() {
    return R.layout.fragment_base_refresh;
  }

  protected boolean loadingMore;

  /**
   * A separate method from BaseFragment2's private bindPresenter, which reaches this one through
   * createPresenter after onAttach, so hostActivity is set by then.
   */
  protected RefreshPresenter bindPresenter() {
    BaseRefreshPresenter adapter = createAdapter(hostActivity);
    refreshPresenter = new RefreshPresenter(hostActivity, adapter);
    return refreshPresenter;
  }

  protected abstract BaseRefreshPresenter createAdapter(Context context);

  @Override public void showLoading() {
    mMultiRefresh.showEmpty();
    loadState = 0;
  }

  public boolean isRefreshing() {
    boolean loading = false;

    // A hidden refreshLayout counts as not refreshing.
    if (refreshLayout != null && refreshLayout.getVisibility() == View.VISIBLE) {

      boolean refreshing = refreshLayout.isRefreshing();
      boolean loadmoring = refreshLayout.isLoading();

      loading = (refreshing || loadmoring);
    }

    return loading;
  }

  public boolean isLoadSuccess() {
    return loadState == 1;
  }

  @Override public void showError(String error) {
    showToast(error);
  }

  @Override public void hideLoading() {
    // Deletes the selected items, then leaves edit mode.
    if (dataSource != null) {
      dataSource.deleteSelected();
    }
    setLoading(false);
  }

  public void setLoading(boolean loading) {

    // For example, setLoading(true) turns off load more, refresh and auto load more;
    // setLoading(false) restores the first two from isLoadMoreEnabled and isRefreshEnabled.
    refreshLayout.setEnableLoadmore(!loading && isLoadMoreEnabled());
    refreshLayout.setEnableRefresh(!loading && isRefreshEnabled());
    refreshLayout.setEnableAutoLoadmore(!loading);

    boolean refreshing = isRefreshing();
    if (!refreshing) {
      if (dataSource != null) {
        dataSource.setEditMode(loading);
      }

      // Reached only when refreshing is false, so subclasses always receive false as the first
      // argument.
      onLoadStateChanged(refreshing, loading);
    }
  }

  /**
   * Override to update loading state
   */
  protected void onLoadStateChanged(boolean refreshing, boolean loading) {

  }

  protected abstract Selectable createDataSource(boolean append, List<T> data);

  @Override protected void initViews() {
    super.initViews();
    View successView = mMultiRefresh.getSuccessView();
    refreshLayout = (SmartRefreshLayout) successView.findViewById(R.id.swiperefresh);
    recyclerView = (RecyclerView) successView.findViewById(R.id.recyclerView);

    mMultiRefresh.showSuccess();
    loadState = 1;

    int netErrorViewId = getNetErrorViewId();
    if (netErrorViewId != -1) {
      mMultiRefresh.setNetErrorView(netErrorViewId);
    }

    int emptyViewId = getEmptyViewId();
    if (emptyViewId != -1) {
      mMultiRefresh.setEmptyView(emptyViewId);
    }
  }

  protected int getNetErrorViewId() {
    return -1;
  }

  protected int getEmptyViewId() {
    return -1;
  }

  protected boolean isLoadMoreEnabled() {
    return true;
  }

  protected boolean isRefreshEnabled() {
    return true;
  }

  @Override public void onLoadSuccess(int page, List<T> data, boolean append) {
    mMultiRefresh.showSuccess();
    currentPage = page;
    loadState = 1;

    if (!loadingMore) {
      refreshLayout.finishRefresh();
      refreshLayout.resetNoMoreData();
    } else {
      if (append) {
        refreshLayout.finishLoadmore();
      } else {
        refreshLayout.finishLoadmoreWithNoMoreData();
      }
    }

    dataSource = createDataSource(loadingMore, data);
    // createDataSource must not return null. The listener is set on each new dataSource so that
    // item events keep reaching this fragment.
    dataSource.setListener(this);
  }

  @Override public void onLoadResult(int page, String message) {
    //重新请求是否出错
    showToast(message);
    currentPage = page;
    mMultiRefresh.showNetError();
    if (!loadingMore) {
      refreshLayout.finishRefresh();
    } else {
      refreshLayout.finishLoadmore();
    }

    loadState = -1;
  }

  protected void updateItem(int position, T item) {

  }

  @Override protected void initListeners() {
    super.initListeners();
    mMultiRefresh.setReLoadListener(this);
    // Runs after initViews in createContentView, so refreshLayout is already set. The first page
    // loads from this refresh, not from loadData.
    refreshLayout.autoRefresh();
    refreshLayout.setEnableRefresh(isRefreshEnabled());
    refreshLayout.setEnableLoadmore(isLoadMoreEnabled());
    refreshLayout.setOnRefreshLoadmoreListener(this);
  }

  @Override protected void loadData() {

  }

  @Override public void onItemCheck(int position, boolean checked) {
    if (!isRefreshing()) {
      if (dataSource != null) {
        dataSource.setSelected(position, checked);
      }
    }
  }

  @Override public void onItemClick(int position, T item) {
    updateItem(position, item);
  }

  @Override public void onItemLongClick(int position, T item) {
    if (!isRefreshing()) {
      // A long press enters edit mode and selects the pressed item.
      setLoading(true);

      if (dataSource != null) {
        dataSource.setSelected(position, true);
      }
    }
  }

  @Override protected BasePresenter2 createPresenter() {
    return bindPresenter();
  }

  public void showCachedData() {
    if (!isRefreshing()) {
      if (dataSource != null) {
        List list = dataSource.getSelectedPositions();
        // With a selection, its title and positions go to the presenter; with none, edit mode
        // ends.
        if (list != null && list.size() != 0) {
          String title = dataSource.getTitle();
          refreshPresenter.showMessage(title);
          refreshPresenter.onSelectionChanged(list);
        } else {
          setLoading(false);
        }
      }
    }
  }

  @Override public void onRefresh(RefreshLayout refreshLayout) {
    loadingMore = false;
    refreshPresenter.load(1, false);
    refreshPresenter.attach();
  }

  @Override public void onLoadmore(RefreshLayout refreshLayout) {
    loadingMore = true;
    refreshPresenter.load(currentPage + 1, true);
  }

  @Override public void onRetryLoad() {
    // Retry starts over from page 1.
    onRefresh(refreshLayout);
  }
}
