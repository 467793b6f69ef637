/*
 * Binds chapter entries to rows that show the chapter name and a lock icon, reusing recycled row
 * views through a holder stored in the view tag. The icon appears only for chapters flagged as
 * VIP, and each icon carries its holder so a click handler can reach the chapter the row currently
 * shows.
 */
package com.miralix.android.book.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.reader.model.BookDirectoryInfo;
import com.miralix.android.view.video.BaseVideoAdapter;
import com.miralix.android.view.widget.PullToRefreshListView;

public class BookChapterAdapter extends BaseVideoAdapter<BookDirectoryInfo>{
	
	public BookChapterAdapter(Context context, PullToRefreshListView listView) {
		super(context);
		this.listView = listView;
	}

	private PullToRefreshListView listView;
	/**
	 * Caches one row's child views and the chapter last bound to it, so a recycled row is rebound
	 * without new view lookups.
	 */
	class ChapterViewHolder{
		TextView chapterName;//章节名称
		ImageView lockIcon;//章节锁
		BookDirectoryInfo chapter;//章节信息
		ChapterLockClickListener lockClickListener;
	}
	
	class ChapterLockClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

		
		}
		
	}
	
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  ChapterViewHolder holder;
	  // Views and the click listener are created only when no recycled row is offered; a recycled
	  // row gets its holder back from the tag.
	  if(convertView == null){
		  holder = new ChapterViewHolder();
		  convertView = inflater.inflate(R.layout.cbc_item_book_chapter, parent,false);
		  holder.chapterName = (TextView) convertView.findViewById(R.id.book_chapter_name);
		  holder.lockIcon = (ImageView) convertView.findViewById(R.id.book_lock);
		  holder.lockClickListener = new ChapterLockClickListener();
		  holder.lockIcon.setOnClickListener(holder.lockClickListener);
		  convertView.setTag(holder);
	  }else{
		  holder = (ChapterViewHolder) convertView.getTag();
	  }
	  // Re-tagged on every bind, since a recycled icon must point to the holder whose chapter is
	  // now shown.
	  holder.lockIcon.setTag(holder);
	  BookDirectoryInfo chapter = items.get(position);
	  holder.chapter = chapter;
	  holder.chapterName.setText(chapter.getChapterName());
	  // GONE rather than INVISIBLE, so rows for free chapters leave no gap where the icon would
	  // be.
	  holder.lockIcon.setVisibility(chapter.getIsVipChapter()?View.VISIBLE:View.GONE);
	  return convertView;
  }
  @Override
  public void commitSelection() {
	
  }

  @Override
  public int getCount() {
	  return super.getCount();
  }
 }
