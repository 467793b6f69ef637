/*
 * Shows the books on the local shelf and runs a delete mode over them. Entering edit mode, by the
 * title's delete button or a long press, puts the adapter in edit mode, swaps the title buttons
 * and shows a bottom popup whose delete action stays disabled until checkbox clicks report a
 * non-zero count through updateDeleteButton. Confirming the delete dialog commits the adapter's
 * selection, leaves edit mode and reloads the shelf; the title's cancel button or a back press
 * leave edit mode without deleting. Each path here sets the editMode field alongside calling
 * setEditMode, which does not touch the field itself.
 */
package com.miralix.android.book.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.BookBrowserFragment;
import com.miralix.android.book.BookMainActivity;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.view.TextDialog;
import com.miralix.android.view.widget.PullToRefreshBase;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BookStorageFragment extends BookBrowserFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private PullToRefreshListView listView;
	private BookStorageAdapter adapter;
	/**
	 * This list is shared with the adapter through setItems and refilled by reloadBooks.
	 */
	private List<BookInfo> books = new ArrayList<BookInfo>();
	View emptyView;
	private View normalTitle;
	private View deleteTitle;
	private boolean editMode = false;
	PopupWindow popupWindow;
	TextView deleteTextView;
	View deleteLayout;

	/**
	 * Needs BookMainActivity.instance to be set, as the title buttons come from its presenter; the
	 * adapter is bound to books before reloadBooks fills that list.
	 */
	private void initViews(View contentView) {
		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.book_storage_list);
		listView.setOnItemClickListener(this);
		
		// The long-click listener goes on the inner list view from getRefreshableView, unlike the
		// item-click listener set on the wrapper.
		listView.getRefreshableView()
				.setOnItemLongClickListener(this);
		emptyView = contentView.findViewById(R.id.book_empty);
		adapter = new BookStorageAdapter(this, listView);
		adapter.setItems(books);
		listView.setAdapter(adapter);

		normalTitle = BookMainActivity.instance.getPresenter().getDeleteButton();
		normalTitle.setOnClickListener(this);

		deleteTitle = BookMainActivity.instance.getPresenter().getDeleteCancelButton();
		deleteTitle.setOnClickListener(this);
		reloadBooks();
	}
	
	private void applyEditMode(){
		setEditMode(editMode);
	}

	// Leaves edit mode if active; returns true when handled
	@Override
	public boolean handleBackPressed() {
		if(editMode)
		{
			setEditMode(false);
			editMode = false;
			return true;
		}
		return false;
	}

	private void showDeleteConfirm() {

		final TextDialog dialog = new TextDialog(getActivity());
		dialog.setTitleText(AppUtils
				.getString(R.string.book_delete_confirm_text));
		// Commit runs before leaving edit mode, because leaving clears the adapter's selection;
		// reloadBooks then refills the shared list from the shelf manager.
		dialog.setLeftButton(R.string.certain, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				editMode = false;
			    adapter.commitSelection();
				setEditMode(editMode);
				
				reloadBooks();
			}
		});
		dialog.setRightButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Back while the dialog is open only closes the dialog and consumes the key, so edit mode
		// stays on.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					dialog.cancel();
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	// Updates the delete button for the number of selected books
	public void updateDeleteButton(int count) {
		if (count == 0) {
			// These views are created in showDeletePopup, so the popup must have been built before
			// this is called.
			deleteTextView.setText(AppUtils
					.getString(R.string.default_book_delete));
			deleteTextView.setEnabled(false);
			deleteLayout.setClickable(false);
		} else {
			// Example: 3 ticked books format the with-number label with 3 and make the delete area
			// clickable, while 0 restores the plain label and disables it.
			deleteTextView.setText(String.format(AppUtils
					.getString(R.string.default_book_delete_with_num), count));
			deleteTextView.setEnabled(true);
			deleteLayout.setClickable(true);
		}
	}

	/**
	 * True shows the popup and the cancel title; false hides the popup if one was ever built, and
	 * the presenter's buttons follow the flag either way.
	 */
	public void setEditMode(boolean b) {
		adapter.setEditMode(b);
		if (b) {
			showDeletePopup();
			this.deleteTitle.setVisibility(View.VISIBLE);
			this.normalTitle.setVisibility(View.GONE);
		} else {
			this.deleteTitle.setVisibility(View.GONE);
			this.normalTitle.setVisibility(View.VISIBLE);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
		BookMainActivity.instance.getPresenter().setButtonsVisible(b);
	}

	// Reloads the shelf books and enables the title only when there are any
	public void reloadBooks() {
		List<BookInfo> bookInfo = ApplicationData.getBookShelfManager()
				.getBookList();
		// A null or empty result leaves the list empty and sets the empty view.
		if (bookInfo != null && bookInfo.size() > 0) {
			books.clear();
			books.addAll(bookInfo);
		} else {
			// Cleared after setEmptyView, which lays an empty list out before the caller notifies.
			listView.setEmptyView(emptyView);
			books.clear();
		}
		if(books.isEmpty())
			this.normalTitle.setEnabled(false);
		else
			this.normalTitle.setEnabled(true);
	}

	/**
	 * Inflates a fresh layout on each call but keeps only the first, because the popup with its
	 * deleteTextView and deleteLayout is created once and reused.
	 */
	protected void showDeletePopup() {

		View view = this.getActivity().getLayoutInflater()
				.inflate(R.layout.book_delete_popup, null);
		if (this.popupWindow == null) {
			this.popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			this.popupWindow
					.setAnimationStyle(R.style.BookShelf_bottom_popUp);
			this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			this.popupWindow.setFocusable(false);
			this.popupWindow.setOutsideTouchable(false);
			deleteTextView = (TextView) view.findViewById(R.id.book_delete_tv);
			deleteLayout = view.findViewById(R.id.book_delete_layout);
			deleteLayout.setClickable(false);
			deleteTextView.setEnabled(false);
			deleteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteConfirm();
				}
			});

		}
		View bookShelfMain = this.getActivity().getLayoutInflater()
				.inflate(R.layout.activity_main, null);
		this.popupWindow.showAtLocation(bookShelfMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Reset on every show, since the popup is reused and each edit session starts with no
		// selection.
		deleteTextView.setText(AppUtils.getString(R.string.default_book_delete));
		deleteTextView.setEnabled(false);
		deleteLayout.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_delete_cancel:
			editMode = false;
			applyEditMode();
			break;
		case R.id.book_title_delete:
			editMode = true;
			applyEditMode();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.book_storage_fragment, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row taps are ignored in edit mode, so a tap never opens a book while deleting.
		if(adapter.isEditMode())
			return ;
		BookInfo book = (BookInfo) parent.getAdapter().getItem(position);
		// Opens the book at its saved chapter number, chapter id and offset; getChapterInfo must
		// be non-null for every shelf book.
		PlaybackUtils.openBook(this.getActivity(), book.getBookId(), book.getChapterInfo().getChapterNum(), book.getChapterInfo().getChapterId(), book.getMusicID(), book.getChapterInfo().getChapterOffset(), book.getChapterTotalSize(), false);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(!adapter.isEditMode())
		{
			editMode = true;
			setEditMode(true);
		}
		// Returns true even when already in edit mode, consuming the long press so no item click
		// follows it.
		return true;
	}

	@Override
	public void onResume() {
		// reloadBooks only refills the list and does not notify the adapter, so the notify follows
		// it here.
		reloadBooks();
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// Pull-to-refresh is off; the shelf is instead reloaded from the shelf manager in onResume
		// and after a delete.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

}
