/*
 * Lists the single books held by the bookshelf manager and opens a tapped one for reading.
 * initView calls loadBooks before initData creates the adapter, so the books list is filled first
 * and then handed to the adapter. With no books, the list's empty view is set instead. The static
 * emptyView is assigned in initView, reassigned in initData and nulled in onDestroy.
 */
package com.miralix.android.book.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.BookMainActivity;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.view.widget.PullToRefreshBase.Mode;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BookDownloadActivity extends BaseActivity implements
		AdapterView.OnItemClickListener{

	private PullToRefreshListView listView;

	private BookDownloadedAdapter adapter;

	private TextView titleView;
	
	/**
	 * Static, so it outlives the activity until onDestroy clears it. It holds book_download_empty
	 * while loadBooks runs from initView and book_empty afterwards.
	 */
	public static View emptyView;
	
	private List<BookInfo> books = new ArrayList<BookInfo>();

	@Override
	protected int getLayoutId() {
		return R.layout.book_download_activity;
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.sub_title_tv);
		findViewById(R.id.complete_operation).setVisibility(View.GONE);
		findViewById(R.id.sub_title_button_right).setVisibility(View.GONE);
		emptyView = findViewById(R.id.book_download_empty);
		titleView.setTextSize(18f);
		titleView.setText(R.string.book_space_downloaded_book);
		listView = (PullToRefreshListView) findViewById(R.id.book_storage_list);
		loadBooks();
	}

	@Override
	protected void initData() {
		// Pull-to-refresh is off; the list is filled once, from initView.
		listView.setMode(Mode.DISABLED);
		adapter = new BookDownloadedAdapter(this, listView);
		listView.setOnItemClickListener(this);
		emptyView = findViewById(R.id.book_empty);
		adapter.setItems(books);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Replaces the contents of the books field rather than the field itself, because the adapter
	 * keeps that same list object. A null or empty result leaves books as it was and sets the
	 * empty view.
	 */
	public void loadBooks() {
		List<BookInfo> books = ApplicationData.getBookShelfManager()
				.getSingleBooks();
		if ((null != books) && (books.size() > 0)) {
			this.books.clear();
			this.books.addAll(books);
		} else {
			listView.setEmptyView(emptyView);
		}
	}

	@Override
	public void onClick(View v) {	
	}

	public void onClickButtonBack(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		emptyView = null;
	}

	public void onGoBookHot(View view) {
		Intent intent = new Intent(this, BookMainActivity.class);
		intent.putExtra("current_page", 1);
		startActivity(intent);
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// clicks are ignored while the list is being edited
		if (!adapter.isEditMode()) {
			BookInfo book = (BookInfo) parent.getAdapter().getItem(position);
			String bookId;
			int chapNum;
			String chapterId;
			String musicID;
			int offset;
			int totalChapter;
			// A null item falls back to chapter 1, offset 0, empty ids and total -1.
			if (null != book) {
				bookId = book.getBookId();
				chapNum = book.getChapterInfo().getChapterNum();
				chapterId = book.getChapterInfo().getChapterId();
				musicID = book.getMusicID();
				offset = book.getChapterInfo().getChapterOffset();
				totalChapter = book.getChapterTotalSize();
			} else {
				bookId = "";
				chapNum = 1;
				chapterId = "";
				musicID = "";
				offset = 0;
				totalChapter = -1;
			}
			// isReader is false for every book opened from this list.
			PlaybackUtils.openBook(this, bookId, chapNum, chapterId, musicID, offset, totalChapter,false);
		}
	}
}
