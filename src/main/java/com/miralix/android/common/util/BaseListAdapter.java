/*
 * Base for list adapters that keep their rows in a List and answer count, item and item id from
 * it. Subclasses supply getView and can use the shared context, inflater and ImageLoader set up
 * here.
 */
package com.miralix.android.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();

	protected Context context;

	protected LayoutInflater inflater;
	
	protected ImageLoader helper;
	
	public BaseListAdapter(Context context) {
		if (context == null)
			throw new IllegalArgumentException("Context is null");
		this.context = context;
		helper = new ImageLoader();
		inflater = LayoutInflater.from(this.context);
	}

	public void setItems(List<T> items) {
		if(items == null)
			throw new IllegalArgumentException("List is null");
		// The list is held by reference rather than copied, so later changes to it show through
		// getCount and getItem.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids shift when items are inserted or removed.
		return position;
	}
}
