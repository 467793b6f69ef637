/*
 * Base activity for a titled, paged list shown inside a MultiStateView that wraps a
 * SmartRefreshLayout and a RecyclerView. Pull to refresh asks RefreshPresenter for page 1 and load
 * more asks for currentPage + 1; the presenter answers through onLoadSuccess or onLoadResult. The
 * loadingMore flag, set before each request and read in those answers, decides which indicator to
 * finish. initData uses refreshLayout, so initViews must run before it.
 */
package com.miralix.android.base.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.base.BasePresenter2;
import com.miralix.tvgeek.widget.customview.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

public abstract class BaseRefreshActivity<T extends SelectableItem> extends BaseMVPActivity
    implements RefreshView<T>, MultiStateView.IRetryLoadListener,
    OnRefreshLoadmoreListener {

  @BindView(R.id.multi_vip_card) MultiStateView multiVipCard;
  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.tv_right_title) TextView tvRightTitle;

  protected RecyclerView recyclerView;
  protected SmartRefreshLayout refreshLayout;
  /**
   * The last page loaded or reported; load more asks for the page after it.
   */
  protected int currentPage = 1;
  protected Selectable<SelectableItem> dataSource;

  protected RefreshPresenter refreshPresenter;

  @Override protected int getLayoutId() {
    return R.layout.activity_base_refresh;
  }

  @Override protected void initViews() {
    super.initViews();
    View successView = multiVipCard.getSuccessView();
    refreshLayout = (SmartRefreshLayout) successView.findViewById(R.id.swiperefresh);
    recyclerView = (RecyclerView) successView.findViewById(R.id.recyclerView);
    //   デフォルトを成功に設置
    multiVipCard.showSuccess();
    // -1 keeps the MultiStateView's own view for that state.
    int netErrorViewId = getNetErrorViewId();
    if (netErrorViewId != -1) {
      multiVipCard.setNetErrorView(netErrorViewId);
    }

    int emptyViewId = getEmptyViewId();
    if (emptyViewId != -1) {
      multiVipCard.setEmptyView(emptyViewId);
    }

    tvTitle.setText(getTitleText());
    tvRightTitle.setVisibility(getRightTitleVisibility());
  }

  /**
   * initPresenter also stores the presenter in refreshPresenter, which the load calls use.
   */
  @Override protected BasePresenter2 createPresenter() {
    return initPresenter();
  }

  @Override protected void initData() {
    super.initData();
    multiVipCard.setReLoadListener(this);
    // Starts a refresh right away, so the first page loads without a pull.
    refreshLayout.autoRefresh();
    refreshLayout.setEnableRefresh(isRefreshEnabled());
    refreshLayout.setEnableLoadmore(isLoadMoreEnabled());
    refreshLayout.setOnRefreshLoadmoreListener(this);
  }

  @OnClick({ R.id.iv_back, R.id.tv_right_title }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        onBackPressed();
        break;
      case R.id.tv_right_title:
        onRightTitleClick();
        break;
      default:
        break;
    }
  }

  protected boolean loadingMore;

  protected RefreshPresenter initPresenter() {
    BaseRefreshPresenter adapter = createAdapter(this);
    refreshPresenter = new RefreshPresenter(this, adapter);
    return refreshPresenter;
  }

  protected abstract BaseRefreshPresenter createAdapter(Context context);

  @Override public void showLoading() {
    // The empty view stands in for a loading view here.
    multiVipCard.showEmpty();
  }

  @Override public void showError(String s) {
  }

  @Override public void hideLoading() {
  }

  protected abstract Selectable createDataSource(boolean append, List<T> data);

  protected String getTitleText() {
    return "";
  }

  protected int getRightTitleVisibility() {
    return View.VISIBLE;
  }

  protected int getNetErrorViewId() {
    return -1;
  }

  protected int getEmptyViewId() {
    return -1;
  }

  protected void onRightTitleClick() {

  }

  protected boolean isLoadMoreEnabled() {
    return true;
  }

  protected boolean isRefreshEnabled() {
    return true;
  }

  @Override public void onLoadSuccess(int page, List<T> data, boolean append) {
    // For example, after page 3 loads, the next load more asks for page 4.
    currentPage = page;
    // A refresh clears the no-more-data mark. For load more, append false finishes with the
    // no-more-data mark instead.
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
    // loadingMore becomes the append argument of createDataSource: true after load more, false
    // after refresh.
    dataSource = createDataSource(loadingMore, data);
    multiVipCard.showSuccess();
  }

  @Override public void onLoadResult(int page, String message) {
    //重新请求是否出错
    showToast(message);
    // The failed page is stored too, so the next load more asks for that page + 1.
    currentPage = page;
    if (!loadingMore) {
      refreshLayout.finishRefresh();
    } else {
      refreshLayout.finishLoadmore();
    }
    // A failed load of either kind switches the whole view to the net error state, whose retry
    // calls onRetryLoad.
    multiVipCard.showNetError();
  }

  @Override public void onRefresh(RefreshLayout refreshLayout) {
    loadingMore = false;
    refreshPresenter.load(1, false);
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
