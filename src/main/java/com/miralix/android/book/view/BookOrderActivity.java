/*
 * Shows the user's book purchase history as a list loaded page by page through BookOrdersRequest,
 * starting at page 1. Each page is appended to the orders list shared with the adapter. A pull
 * from the end requests the next page. An empty first page shows the empty layout and an empty
 * later page a toast, while a null result resets paging. The back button and onGoBookHot close the
 * screen, the latter after opening BookMainActivity.
 */
package com.miralix.android.book.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.BookMainActivity;
import com.miralix.android.book.api.BookOrdersRequest;
import com.miralix.android.book.reader.model.BookOrder;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.widget.PullToRefreshBase;
import com.miralix.android.view.widget.PullToRefreshBase.Mode;
import com.miralix.android.view.widget.PullToRefreshBase.OnRefreshListener;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BookOrderActivity extends BaseActivity {

	private TextView titleView;
	private ImageView rightButton;
	private List<BookOrder> orders = new ArrayList<BookOrder>();
	private BookOrderAdapter orderAdapter;

	private PullToRefreshListView listView;
	private RelativeLayout emptyLayout;
	/**
	 * Next page to request; it moves on only after a non-empty page arrives.
	 */
	int page = 1;

	/**
	 * Requests the current page and handles its result in the callback. Example: after two
	 * non-empty pages, page is 3, and an empty third page leaves it at 3 and shows the toast.
	 */
	private void loadOrders() {
		BookOrdersRequest task = new BookOrdersRequest(this);
		task.setCallback(new ResultCallback() {

			@Override
			public void callBack(Object result) {
				if (null != result) {
					// The result is cast to a list of orders without a check, so the request has
					// to deliver exactly that type.
					List<BookOrder> value = (List<BookOrder>) result;
					if (value.size() > 0) {
						orders.addAll(value);
						orderAdapter.notifyDataSetChanged();
						page++;
					} else {
						// an empty first page shows the empty view, later ones only a toast
						if (page == 1) {
							listView.setEmptyView(emptyLayout);
						} else {
							AppUtils.showGlobalToast(
									AppUtils.getString(R.string.book_order_request_nothing_txt), false);
						}
					}
				} else {
					// A null result resets page to 1 and clears the orders already shown.
					page = 1;
					orders.clear();
					orderAdapter.notifyDataSetChanged();
				}
				// Runs for every result, empty or null included, so the pull indicator ends after
				// each request.
				listView.onRefreshComplete();
			}
		});
		task.loadOrders(page);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.book_purchase_history;
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.sub_title_tv);
		rightButton = (ImageView) findViewById(R.id.sub_title_button_right);
		titleView.setTextSize(18f);
		titleView.setText(R.string.book_space_buy_history);
		rightButton.setVisibility(View.GONE);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_no_history);
		listView = (PullToRefreshListView) findViewById(R.id.book_purchase_history_list);
	}

	@Override
	protected void initData() {
		// The request starts before orderAdapter is created, and its callback calls
		// notifyDataSetChanged on it. It therefore relies on the result arriving after initData
		// finishes.
		loadOrders();
		orderAdapter = new BookOrderAdapter(this, listView);
		orderAdapter.setItems(orders);
		listView.setAdapter(orderAdapter);
		// The back button is routed to onClick below, which finishes the activity.
		findViewById(R.id.sub_title_button_back).setOnClickListener(this);
		listView.setMode(Mode.PULL_FROM_END);
		// Each pull from the end loads the page that page currently points to.
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadOrders();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub_title_button_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onGoBookHot(View v) {
		Intent intent = new Intent(this, BookMainActivity.class);
		intent.putExtra("current_page", 1);
		startActivity(intent);
		finish();
	}
}
