/*
 * Fills a horizontal scroll view's single LinearLayout child with views from a
 * HorizontalTextAdapter. Every added view uses this scroll view as its click listener. A click
 * first paints every TextView in the row a fixed grey and then passes the clicked view to the item
 * listener. setAdapter needs the child to be present already, because it reads child 0 directly.
 */
package com.miralix.android.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MiralixHorizontalScrollView extends HorizontalScrollView implements
		View.OnClickListener {

	private LinearLayout container;
	private HorizontalTextAdapter adapter;
	private OnItemClickListener2 listener;

	public MiralixHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MiralixHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MiralixHorizontalScrollView(Context context) {
		super(context);
	}

	public void setAdapter(HorizontalTextAdapter adapter) {
		this.adapter = adapter;

		// The first child must exist and be a LinearLayout, otherwise the cast or the following
		// removeAllViews call fails.
		container = (LinearLayout) this.getChildAt(0);
		// Each call clears earlier views before appending new ones.
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing a null convertView makes the adapter build a fresh view for each position.
			View view = adapter.getView(i, null, container);
			view.setOnClickListener(this);
			container.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		// Without a listener a click does nothing, not even the color reset.
		if (listener != null && container != null) {

			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i) instanceof TextView) {
					((TextView) container.getChildAt(i))
							.setTextColor(Color.parseColor("#cccccc"));
				}
			}
			listener.onClick(v);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The container is re-read on every measure. A child that is not a LinearLayout makes the
		// cast throw, which is rethrown as IllegalArgumentException; with no child at all, the
		// container is simply null.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		try {
			container = (LinearLayout) this.getChildAt(0);
		} catch (Exception e) {
			throw new IllegalArgumentException("MiralixHorizontalScrollView不包含一个ViewGroup");
		}
	}

	public void setOnItemClickListener(OnItemClickListener2 listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener2 {
		public void onClick(View view);
	}
}
