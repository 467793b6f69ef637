/*
 * Adapter for the local bookshelf list that adds a delete-selection mode on top of plain book
 * rows. Each row's checkbox click adds or removes its book in selectedBooks and reports the new
 * count to the owning BookStorageFragment, and getView re-syncs every checkbox from that list.
 * commitSelection removes the selected books from the shelf manager and from the shown items, and
 * leaving edit mode drops any selection.
 */
package com.miralix.android.book.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.video.BaseVideoAdapter;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BookStorageAdapter extends BaseVideoAdapter<BookInfo> implements
		View.OnClickListener {

	private BookStorageFragment fragment;
	/**
	 * Books ticked for deletion; contains and remove on this list match books by equals.
	 */
	private List<BookInfo> selectedBooks;

	class StorageViewHolder {
		TextView nameView;
		ImageView coverView;
		TextView authorView;
		TextView briefView;
		CheckBox deleteBox;
		TextView offsetView;
		int position;
		BookInfo book;
		DeleteClickListener deleteListener;
	}

	private PullToRefreshListView listView;
	public BookStorageAdapter(BookStorageFragment context, PullToRefreshListView listView) {
		super(context.getActivity());
		selectedBooks = new ArrayList<BookInfo>();
		fragment = context;
		this.listView = listView;
	}

	/**
	 * Reads the row's holder from the checkbox tag that getView resets on each bind, so it acts on
	 * the book currently shown, not the one the row first held.
	 */
	class DeleteClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			StorageViewHolder holder = (StorageViewHolder) v.getTag();
			CheckBox box = (CheckBox) v;
			// CheckBox toggles its state before the click listener runs, so isChecked is already
			// the new state: checked adds the book, unchecked removes it.
			if(!box.isChecked())
			{
				selectedBooks.remove(holder.book);
			}else{
				selectedBooks.add(holder.book);
			}
			fragment.updateDeleteButton(selectedBooks.size());
			notifyDataSetChanged();
		}
		
	}
	@Override
	public void setEditMode(boolean edit) {
		this.editMode = edit;
		notifyDataSetChanged();
		// Leaving edit mode discards the selection, so the next edit session starts with nothing
		// ticked.
		if(!edit)
		{
			selectedBooks.clear();
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StorageViewHolder holder;
		if (convertView == null) {
			holder = new StorageViewHolder();
			convertView = inflater.inflate(R.layout.book_storage_item, parent,
					false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.book_name);
			holder.authorView = (TextView) convertView
					.findViewById(R.id.book_author);
			holder.briefView = (TextView) convertView
					.findViewById(R.id.book_brief);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.book_cover_image);
			holder.deleteBox = (CheckBox) convertView
					.findViewById(R.id.book_delete);
			holder.offsetView = (TextView) convertView
					.findViewById(R.id.book_chapter_offset);
			holder.deleteListener = new DeleteClickListener();
			holder.deleteBox.setOnClickListener(holder.deleteListener);
			convertView.setTag(holder);
		} else {
			holder = (StorageViewHolder) convertView.getTag();
		}
		holder.deleteBox.setTag(holder);
		holder.position = position;
		BookInfo book = items.get(position);
		holder.book = book;
		
		setEditVisible(holder.deleteBox, position);
		// Both branches are needed because a recycled checkbox keeps the checked state of whatever
		// row used it before.
		if(selectedBooks.contains(holder.book)){
			holder.deleteBox.setChecked(true);
		}else{
			holder.deleteBox.setChecked(false);
		}
		if (!AppUtils.isEmpty(book.getBookCoverPicUrl())) {
			helper.loadImage(book.getBookCoverPicUrl(), holder.coverView,
					R.drawable.play_history_example, new CallBackInterface() {
						@Override
						public Object callBack(Object objects) {
							// A true result from the image load redraws the list so the cover
							// appears.
							if (((Boolean) objects).booleanValue())
								notifyDataSetChanged();
							return null;
						}
					});
		}
		holder.nameView.setText(book.getBookName());
		holder.authorView.setText(book.getBookAuthor());
		holder.briefView.setText(book.getBookIntro());
		// The chapter line appears only for books with a reading timestamp, and getChapterInfo
		// must be non-null for those books.
		if (AppUtils.isEmpty(book.getTimeStamp())) {
			holder.offsetView.setVisibility(View.GONE);
		} else {
			String str = String.format(AppUtils
					.getString(R.string.book_history_chapter),
					book.getChapterInfo().getChapterNum());
			holder.offsetView.setText(str);
			holder.offsetView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	

	@Override
	public void onClick(View v) {
	}

	@Override
	public void commitSelection() {
		// Shelf storage is updated first, then the shown items, then the selection is emptied for
		// the next edit session.
		ApplicationData.getBookShelfManager().removeBooks(selectedBooks);
		items.removeAll(selectedBooks);
		selectedBooks.clear();
	        notifyDataSetChanged();
	}
}
