/*
 * Shows purchase history in a pull-to-refresh list and opens the item a tapped row refers to.
 * loadRecords fetches page 1 and replaces the shared records list, while a pull-up fetches the
 * page at pageIndex and appends to it. Both callbacks advance pageIndex after a non-empty page,
 * and both call onRefreshComplete. A null result swaps the list for a no-network layout whose
 * flush button runs loadRecords again.
 */
package com.miralix.android.view.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.PurchaseRecordInfo;
import com.miralix.android.request.PurchaseHistoryTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.personalcenter.adapter.PurchaseRecordAdapter;
import com.miralix.android.view.widget.PullToRefreshBase;
import com.miralix.android.view.widget.PullToRefreshBase.Mode;
import com.miralix.android.view.widget.PullToRefreshBase.OnRefreshListener2;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRecordActivity extends BaseActivity {

	private PullToRefreshListView recordList;
	private PurchaseRecordAdapter adapter;
	/**
	 * Backing list given to the adapter in initView; the callbacks change it in place and then
	 * call notifyDataSetChanged.
	 */
	private List<PurchaseRecordInfo> records = new ArrayList<PurchaseRecordInfo>();
	RelativeLayout noNetworkLayout;
	Button flushButton;
	private TextView emptyView;
	private TextView subTitleView;
	/**
	 * Stays 0 until setPageSize is called, and with 0 any non-empty page satisfies size >=
	 * pageSize, so pull-up is turned on after the first successful load.
	 */
	public int pageSize ;
	/**
	 * Next page to request; after pages 1 and 2 have loaded it holds 3.
	 */
	int pageIndex = 1;
	private String title = "购买记录";

	// 加载页面详细单数据
	private void loadRecords() {
		PurchaseHistoryTask purchaseHistoryTask = new PurchaseHistoryTask(
				PurchaseRecordActivity.this);
		purchaseHistoryTask.setCallback(new ResultCallback() {

			@Override
			public void callBack(Object object) {
				List<PurchaseRecordInfo> temAPKsInfo;
				if (object != null) {
					showContent(true);
					temAPKsInfo = (List<PurchaseRecordInfo>) object;
					if (temAPKsInfo.size() > 0) {
						// A first page replaces everything, so a pull-down does not duplicate rows
						// that paging already appended.
						records.clear();
						records.addAll(temAPKsInfo);
						adapter.notifyDataSetChanged();
						// The list starts in PULL_FROM_START; with pageSize 10, a 10-item page
						// enables pull-up, while a 7-item page leaves it off.
						if (temAPKsInfo.size() >= pageSize)
							recordList.setMode(Mode.BOTH);
						pageIndex++;
					} else {
						// An empty first page falls back to the "no purchase" text view and leaves
						// records untouched.
						recordList.setEmptyView(emptyView);
					}
				} else {
					// On a failed request the page counter goes back to 1 and the no-network
					// layout replaces the list.
					pageIndex = 1;
					showContent(false);
				}

				recordList.onRefreshComplete();
			}

		});
		// Reset before the request, so the callback's increment leaves pageIndex at 2 for the next
		// pull-up.
		pageIndex = 1;
		purchaseHistoryTask.requestPage(pageIndex);

	}
	@Override
	protected int getLayoutId() {
		return R.layout.purchaserecord_layout;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void showContent(boolean showType) {
		if (showType)
		{
			recordList.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
		}
		else
		{
			recordList.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void initView() {
		recordList = (PullToRefreshListView) findViewById(R.id.my_purchaserecord_list);
		noNetworkLayout = (RelativeLayout) findViewById(R.id.purchase_nonetwork_rl);
		emptyView = (TextView)findViewById(R.id.empty_no_purchase);
		subTitleView = (TextView)findViewById(R.id.sub_title_tv);
		subTitleView.setText(title);
		flushButton = (Button) findViewById(R.id.purchase_flush_btn);
		adapter = new PurchaseRecordAdapter(this, records);
		recordList.setAdapter(adapter);
		flushButton.setOnClickListener(this);
		// 下拉刷新和列表分页功能
		recordList
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadRecords();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						PurchaseHistoryTask purchaseHistoryTask = new PurchaseHistoryTask(
								PurchaseRecordActivity.this);
						purchaseHistoryTask
								.setCallback(new ResultCallback() {

									@Override
									public void callBack(Object object) {
										List<PurchaseRecordInfo> temPurchaseRecordInfo;
										if (object != null) {
											showContent(true);
											temPurchaseRecordInfo = (List<PurchaseRecordInfo>) object;
											if (temPurchaseRecordInfo
													.size() > 0) {
												// Appends the page requested at the current
												// pageIndex instead of replacing the list.
												records.addAll(temPurchaseRecordInfo);
												adapter.notifyDataSetChanged();
												if (temPurchaseRecordInfo.size() >= pageSize)
													recordList.setMode(Mode.BOTH);
												pageIndex++;
											} else {
										// An empty page only shows a toast; pageIndex is not
										// advanced, so the next pull-up asks for the same page
										// again.
										AppUtils.showToast(PurchaseRecordActivity.this, AppUtils.getString(R.string.history_request_nothing_txt), false);
											}
										} else {
											// Unlike loadRecords, this keeps pageIndex, so a retry
											// resumes at the same page.
											showContent(false);
										}
										recordList.onRefreshComplete();
									}

								});
						purchaseHistoryTask.requestPage(pageIndex);
					}
				});
		recordList.setMode(Mode.PULL_FROM_START);
		// item的点击效果
		recordList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Positions are shifted by one so that the first data row maps to records index 0.
				PurchaseRecordInfo record = records.get(position - 1);
				if ("1".equals(record.getVideoType())) {
					String url = record.getVideoDetailUrl();
					String[] pathSegments = url.split("/");
					String cate_id = pathSegments[pathSegments.length - 2];
					String video_id = record.getVideoId();
					PlaybackUtils.playVideoById(
							PurchaseRecordActivity.this, url, video_id,
							record.getCp(),cate_id);
				}
				else if ("2".equals(record.getVideoType())) {
					// Type "2" records are video packages. One that has not expired opens its URL
					// in MainBrowserActivity, passed in a Bundle stored under the browser class
					// name; other types do nothing.
					if (!record.isVideoPackExpire()) {
						Intent intent = new Intent();
						Bundle b = new Bundle();
						b.putString(MainBrowserActivity.urlKey, record.getVideoPackageUrl());
						intent.putExtra(MainBrowserActivity.class.getName(), b);
						intent.setClass(PurchaseRecordActivity.this, MainBrowserActivity.class);
						startActivity(intent);
					} else {
						AppUtils.showToast(PurchaseRecordActivity.this, "当前视频包已过期",false);
					}
				}
			}
		});

		loadRecords();
	}
	/**
	 *埋点统计
	 */
	public void onClickButtonBack(View view) {
		AnalyticsUtil.postEvent("analytics_event",
				PurchaseRecordActivity.class.getName(), "EVENT_MY_ORDER_BACK");
		finish();
	}

	public void onClickButtonRight(View view) {
		AnalyticsUtil.postEvent("analytics_event",
				PurchaseRecordActivity.class.getName(), "EVENT_MY_ORDER_CLOSE");
		finish();
	}

	/**
	 * 处理界面上的点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.purchase_flush_btn:
			loadRecords();
		default:
			break;
		}
	}

	@Override
	protected void initData() {
	}

}
