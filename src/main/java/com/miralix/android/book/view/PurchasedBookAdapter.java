/*
 * Renders purchased-book rows with name, price, purchased chapter, order time and a cover image,
 * reusing row views through a holder kept in the view tag. Covers load through the inherited image
 * helper with a placeholder, and a load that reports success redraws the list.
 */
package com.miralix.android.book.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.reader.model.PurchasedBook;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.video.BaseVideoAdapter;
import com.miralix.android.view.widget.PullToRefreshListView;

public class PurchasedBookAdapter extends BaseVideoAdapter<PurchasedBook> {

	private PullToRefreshListView listView;

	/**
	 * Holds a row's views and the book currently bound, so recycled rows avoid repeated
	 * findViewById calls.
	 */
	class PurchasedViewHolder {
		TextView nameView;
		TextView priceView;
		TextView chapterView;
		TextView timeView;
		ImageView coverView;
		PurchasedBook book;
	}

	public PurchasedBookAdapter(Context context, PullToRefreshListView listView) {
		super(context);
		this.listView = listView;
	}

	/**
	 * Adds nothing to the base class's count; the row count comes from the base adapter.
	 */
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PurchasedViewHolder holder;
		if (convertView == null) {
			holder = new PurchasedViewHolder();
			convertView = inflater.inflate(R.layout.cbc_item_book_purchased,
					parent, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.book_name);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.book_price);
			holder.chapterView = (TextView) convertView
					.findViewById(R.id.book_chapter);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.buy_time);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.book_purchased_img);
			convertView.setTag(holder);
		} else {
			holder = (PurchasedViewHolder) convertView.getTag();
		}
		PurchasedBook book = items.get(position);
		holder.book = book;
		holder.nameView.setText(book.getBookName());
		// The price is shown as its plain string value followed by a fixed currency character,
		// with no number formatting.
		holder.priceView.setText(book.getPurchasedPrice() + "元");
		holder.chapterView.setText(book.getPurchasedChapter());
		holder.timeView.setText(book.getOrderTime());
		if (!AppUtils.isEmpty(book.getBookCoverPicUrl())) {
			helper.loadImage(book.getBookCoverPicUrl(), holder.coverView,
					R.drawable.play_history_example, new CallBackInterface() {
						@Override
						public Object callBack(Object objects) {
							// The load callback passes a Boolean, and only true triggers a redraw;
							// any other type would fail the cast.
							if (((Boolean) objects).booleanValue())
								notifyDataSetChanged();
							return null;
						}
					});
		} else {
			// Without a URL the placeholder is set directly, which also replaces any cover a
			// recycled row still showed.
			holder.coverView.setImageResource(R.drawable.play_history_example);
		}
		return convertView;
	}

	@Override
	public void commitSelection() {

	}
}
