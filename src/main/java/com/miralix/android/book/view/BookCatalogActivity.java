/*
 * Shows a book's chapter directory as a paged list that loads 100 entries at a time from
 * BookDirectoryRequest into the chapters list the adapter displays. initData reads the book id and
 * online flag from the launching Intent, wires the adapter and the pull-from-end listener, then
 * requests the first page. Each later pull-up, or onFlush, requests the page at the current
 * offset. A non-null result advances offset, appends entries and rebuilds the styled title, while
 * a null result hides the list behind the network layout. Tapping a chapter passes its number to
 * PlaybackUtils.openBook.
 */
package com.miralix.android.book.view;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.miralix.android.R;
import com.miralix.android.book.api.BookDirectoryRequest;
import com.miralix.android.book.reader.BookActivity;
import com.miralix.android.book.reader.model.BookDirectoryInfo;
import com.miralix.android.book.reader.model.BookDirectoryList;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.widget.PullToRefreshBase;
import com.miralix.android.view.widget.PullToRefreshBase.Mode;
import com.miralix.android.view.widget.PullToRefreshBase.OnRefreshListener2;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BookCatalogActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView subTitleView;
	private TextView totalChapterView;
	private ImageView subTitleRightButton;
	private BookChapterAdapter catalogAdapter;
	private PullToRefreshListView chapterList;
	private String bookId;
	RelativeLayout networkLayout;
	/**
	 * This list is handed to the adapter in initData and pages are appended to it in place, so the
	 * adapter has to be notified after each change.
	 */
	private List<BookDirectoryInfo> chapters = new ArrayList<BookDirectoryInfo>();
	/**
	 * Index of the next entry to request; with pageSize 100 the first call asks from 0 and the
	 * second from 100.
	 */
	private int offset = 0;
	private int pageSize = 100;
	private boolean online;

	/**
	 * Requests one page starting at offset. A null result shows the network layout without moving
	 * offset, so a later onFlush asks for the same page again.
	 */
	private void loadChapters() {
		new BookDirectoryRequest().loadDirectory(this, bookId, offset,pageSize, new ResultCallback() {

			@Override
			public void callBack(Object result) {
				if (null != result) {
					setListVisible(true);
					// Advances on any non-null result, even one whose list is empty.
					offset += pageSize;
					BookDirectoryList directorys = (BookDirectoryList) result;
					List<BookDirectoryInfo> value= directorys.getList();
					totalChapterView.setText(String.format(
							AppUtils.getString(R.string.book_chapter_total_num),
							directorys.getTotal()));
					if((null != value) && (value.size() > 0))
					{
						chapters.addAll(directorys.getList());
						// title shows the book name followed by the chapter total, each in its own style
						SpannableString sp;
						// Example: a book name of 3 characters and a total text of 10 characters
						// give a 15-character string. The first span covers 0 to 3, the two spaces
						// sit at 3 and 4, and the second span covers 5 to 15.
						sp = new SpannableString(directorys.getBookName() + "  "
								+ totalChapterView.getText());
						sp.setSpan(new TextAppearanceSpan(
								BookCatalogActivity.this, R.style.style0), 0,
								directorys.getBookName().length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						sp.setSpan(new TextAppearanceSpan(
								BookCatalogActivity.this, R.style.style1),
								directorys.getBookName().length() + 2, directorys
										.getBookName().length()
										+ totalChapterView.getText().length()
										+ 2,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						subTitleView.setText(sp, BufferType.SPANNABLE);

						catalogAdapter.notifyDataSetChanged();

						// a short page means there is nothing more to load
						if (pageSize > value.size()) {
							chapterList.setMode(Mode.DISABLED);
						}
					}
					// Only reached for a non-null result; a null result hides the list instead.
					chapterList.onRefreshComplete();
				}else {
					setListVisible(false);
				}
			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.book_catalog;
	}
	
	/**
	 * Shows exactly one of the chapter list and the network layout. networkLayout is assigned in
	 * initData, so this cannot run before initData.
	 */
	public void setListVisible(boolean visible){
		if (visible) {
			chapterList.setVisibility(View.VISIBLE);
			networkLayout.setVisibility(View.GONE);
		}else {
			chapterList.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initView() {
		subTitleView = (TextView) findViewById(R.id.sub_title_tv);
		totalChapterView = (TextView) findViewById(R.id.total_chapter_tv);
		subTitleRightButton = (ImageView) findViewById(R.id.sub_title_button_right);
		subTitleView.setTextSize(18f);
		subTitleView.setText(AppUtils.getString(R.string.book_catalog_defalut_name));
		subTitleRightButton.setVisibility(View.GONE);
		chapterList = (PullToRefreshListView) findViewById(R.id.book_purchase_history_list);
		chapterList.setMode(Mode.PULL_FROM_END);
	}

	@Override
	protected void initData() {
		// A missing catalog_is_online extra counts as offline.
		bookId = getIntent().getStringExtra("catalog_book_id");
		online = getIntent().getBooleanExtra("catalog_is_online", false);
		networkLayout = (RelativeLayout) findViewById(R.id.book_catalog_network_rl);
		catalogAdapter = new BookChapterAdapter(this, chapterList);
		catalogAdapter.setItems(chapters);
		chapterList.setAdapter(catalogAdapter);
		chapterList.setMode(Mode.PULL_FROM_END);
		chapterList.setOnItemClickListener(this);

		chapterList
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadChapters();
					}
				});
		
		if (!online) {
		}
		loadChapters();
	}

	@Override
	public void onClick(View v) {
	}

	public void onClickButtonBack(View view) {
        this.finish();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests the page at the current offset, which retries the last failed page when one has
     * failed.
     */
    public void onFlush(View v){
    	loadChapters();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	BookDirectoryInfo book = (BookDirectoryInfo) parent.getAdapter().getItem(position);
    	int chapNum = book.getChapterNum();
    	boolean isReader = false;
    	String bookId;
        // Every branch passes this.bookId. isReader is true only when offline and a BookActivity
        // instance exists.
        if (this.online) {
            bookId = this.bookId;
        } else {
            if (BookActivity.getInstance() != null) {
                bookId = this.bookId;
                isReader = true;
            } else {
                bookId = this.bookId;
            }
        }
        // Opens at chapNum with empty chapter and music ids, offset 0 and total -1, the same
        // values BookDownloadActivity passes for a null book.
        PlaybackUtils.openBook(this, bookId, chapNum, "", "", 0, -1, isReader);
    }
}
