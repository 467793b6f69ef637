/*
 * Lists the user's purchased books page by page and opens a book's detail page when a row is
 * tapped. initData sends the first page request and binds a PurchasedBookAdapter to the
 * purchasedBooks list; pulling up from the end sends the next page. Each response appends its
 * books and advances currentPage, while an empty response shows the empty view on the first page
 * or a toast on later ones.
 */
package com.miralix.android.book.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.BookMainActivity;
import com.miralix.android.book.BookMainBrowserActivity;
import com.miralix.android.book.api.PurchasedBooksRequest;
import com.miralix.android.book.reader.model.PurchasedBook;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.widget.PullToRefreshBase;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BookPurchasedActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private TextView subTitleView;
	private PullToRefreshListView listView;
	private RelativeLayout emptyView;
	private PurchasedBookAdapter adapter;
	/**
	 * Same list object handed to the adapter, so appending here and then notifying is how new
	 * pages reach the screen.
	 */
	private List<PurchasedBook> purchasedBooks = new ArrayList<PurchasedBook>();

	@Override
	protected int getLayoutId() {
		return R.layout.book_purchase_history;
	}

	@Override
	protected void initView() {
		subTitleView = (TextView) findViewById(R.id.sub_title_tv);
		findViewById(R.id.sub_title_button_right).setVisibility(View.GONE);
		subTitleView.setTextSize(18);
		subTitleView.setText(R.string.book_space_order_book);
		emptyView = (RelativeLayout) findViewById(R.id.empty_no_history);
		listView = (PullToRefreshListView) findViewById(R.id.book_purchase_history_list);
	}

	@Override
	protected void initData() {
		// The request goes out before the adapter is assigned below, and its callback calls
		// adapter.notifyDataSetChanged, so the response has to arrive after initData returns.
		loadBooks();
		adapter = new PurchasedBookAdapter(this, listView);
		adapter.setItems(purchasedBooks);
		listView.setAdapter(adapter);
		findViewById(R.id.sub_title_button_back).setOnClickListener(this);
		listView.setOnItemClickListener(this);

		// Only pulling from the list's end is enabled, matching page-by-page loading; there is no
		// pull-down reload from page one.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadBooks();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.sub_title_button_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Opens BookMainActivity with a current_page extra of 1 and closes this screen, so going back
	 * does not return here.
	 */
	public void onGoBookHot(View view) {
		Intent intent = new Intent(this, BookMainActivity.class);
		intent.putExtra("current_page", 1);
		startActivity(intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PurchasedBook book = (PurchasedBook) parent.getAdapter().getItem(
				position);
		// The detail link is the app address, the fixed /android segment and the book's relative
		// detail path, joined in that order.
		String bookDetailUrl = AppUtils.getAddress() + "/android"
				+ book.getBookDetailUrl();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(BookMainBrowserActivity.URL_KEY, bookDetailUrl);
		bundle.putString(BookMainBrowserActivity.IS_DETAIL_KEY,
						book.getBookId());
		// The bundle travels under the browser activity's class name as the extra key.
		intent.putExtra(BookMainBrowserActivity.class.getName(), bundle);
		intent.setClass(this, BookMainBrowserActivity.class);
		startActivity(intent);
	}

	/**
	 * Next page to request; starts at 1 and grows by one for each non-empty page.
	 */
	int currentPage = 1;

	private void loadBooks() {
		final PurchasedBooksRequest request = new PurchasedBooksRequest(this);
		request.setCallback(new ResultCallback() {
			@Override
			public void callBack(Object objects) {
				// A null result changes nothing but still reaches onRefreshComplete below, so the
				// pull indicator is released.
				if (objects != null) {
					List<PurchasedBook> purchasedBook = (List<PurchasedBook>) objects;
					int size = purchasedBook.size();
					if (size > 0) {
						// Example: page 1 returns 10 books, so the list shows 10 and currentPage
						// becomes 2; an empty page 2 then shows the toast and leaves currentPage
						// at 2, so the next pull asks for page 2 again.
						purchasedBooks.addAll(purchasedBook);
						adapter.notifyDataSetChanged();
						currentPage++;
					} else {
						if (currentPage == 1) {
							listView.setEmptyView(emptyView);
						} else {
							int resId = R.string.book_order_request_nothing_txt;
							String str = AppUtils.getString(resId);
							AppUtils.showGlobalToast(str, false);
						}
					}

				}
				listView.onRefreshComplete();
			}
		});
		request.loadPurchasedBooks(currentPage);
	}
}
