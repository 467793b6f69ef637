/*
 * Fills rows for downloaded books with name, author, intro and a cover image, reusing recycled
 * rows through a holder kept in the view's tag. Covers with a URL are loaded through the inherited
 * image helper with a placeholder, and a load that reports success refreshes the whole list so the
 * image shows.
 */
package com.miralix.android.book.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.video.BaseVideoAdapter;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BookDownloadedAdapter extends BaseVideoAdapter<BookInfo> {

	private List<BookInfo> books;
	/**
	 * Holds a row's child views plus the position and book last bound, so recycled rows skip
	 * findViewById.
	 */
	class DownloadedViewHolder{
		TextView nameView;
		ImageView coverView;
		TextView authorView;
		TextView briefView;
		int position;
		BookInfo book;
	}
	private PullToRefreshListView listView;
	public BookDownloadedAdapter(Context context, PullToRefreshListView listView) {
		super(context);
		books = new ArrayList<BookInfo>();
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	  DownloadedViewHolder holder;
	  if(convertView == null){
		  holder = new DownloadedViewHolder();
		  // Inflating with attachToRoot false lets the list attach the row itself while the row
		  // still gets the parent's layout params.
		  convertView = inflater.inflate(R.layout.book_downloaded_item, parent, false);
		  holder.nameView = (TextView) convertView.findViewById(R.id.book_download_name);
		  holder.authorView = (TextView) convertView.findViewById(R.id.book_download_author);
		  holder.briefView = (TextView) convertView.findViewById(R.id.book_download_brief);
		  holder.coverView = (ImageView) convertView.findViewById(R.id.book_download_cover_image);
		  convertView.setTag(holder);
	  }else{
		  holder = (DownloadedViewHolder) convertView.getTag();
	  }
	  holder.position = position;
	  BookInfo book = items.get(position);
	  holder.book = book;
      // A cover load starts only for a non-empty URL; with no URL, the image view shows the
      // placeholder.
      if(!AppUtils.isEmpty(book.getBookCoverPicUrl())){
		helper.loadImage(book.getBookCoverPicUrl(), holder.coverView, R.drawable.play_history_example, new CallBackInterface(){
		public Object callBack(Object objects) {
		// The callback receives a Boolean; true triggers notifyDataSetChanged so rows redraw once
		// the image is there, and anything other than a Boolean would fail the cast.
		if(((Boolean)objects).booleanValue())
		notifyDataSetChanged();
		return null;
		}
		});
      }else{
		// Setting the placeholder here also replaces a cover that a recycled row kept from its
		// previous book.
		holder.coverView.setImageResource(R.drawable.play_history_example);
      }
	  holder.nameView.setText(book.getBookName());
	  holder.authorView.setText(book.getBookAuthor());
	  holder.briefView.setText(book.getBookIntro());
	  return convertView;
	}

	@Override
	public void commitSelection() {
	
	}
}
