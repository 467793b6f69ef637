/*
 * Shows purchase order entries as rows of order content and order time, creating each row's views
 * once and reusing them through a holder in the view tag.
 */
package com.miralix.android.book.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.reader.model.BookOrder;
import com.miralix.android.view.video.BaseVideoAdapter;
import com.miralix.android.view.widget.PullToRefreshListView;

public class BookOrderAdapter extends BaseVideoAdapter<BookOrder> {

	private PullToRefreshListView listView;
	
	/**
	 * Row holder with the two text views and the order currently bound to them.
	 */
	class OrderViewHolder {
		TextView contentView;
		TextView timeView;
		BookOrder order;
	}

	public BookOrderAdapter(Context context, PullToRefreshListView listView) {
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
		OrderViewHolder holder;
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = inflater.inflate(
					R.layout.cbc_item_book_purchase_history, parent, false);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.book_order_content);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.book_order_time);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		// The list asks only for positions below getCount, so position indexes into the inherited
		// items list.
		BookOrder order = items.get(position);
		holder.order = order;
		holder.contentView.setText(order.getOrderContent());
		holder.timeView.setText(order.getOrderTime());
		return convertView;
	}

	@Override
	public void commitSelection() {

	}
}
