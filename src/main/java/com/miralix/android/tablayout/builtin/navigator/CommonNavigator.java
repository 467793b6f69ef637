/*
 * Builds a tab strip whose titles and indicator come from a PagerAdapter2 and keeps it in step
 * with a pager. init creates a HorizontalScrollView holding a frame, with the title row in it and
 * the indicator stacked on top. onLayout measures each title into a PositionData list that both
 * the indicator and the scrolling use. Pager callbacks feed the IndicatorDispatcher, which calls
 * onEnter, onLeave, onSelected and onDeselected here for the matching title, and they also scroll
 * the row. Views are built only when there is a parent, in setAdapter, or when onAttach is called.
 */
package com.miralix.android.tablayout.builtin.navigator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralix.android.tablayout.IndicatorDispatcher;
import com.miralix.android.tablayout.builtin.common.model.PositionData;
import com.miralix.android.tablayout.builtin.navigator.base.PagerAdapter2;
import com.miralix.android.tablayout.builtin.navigator.base.PagerIndicator;
import com.miralix.android.tablayout.builtin.navigator.base.PagerTitleView;
import com.miralix.android.tablayout.navigator.PagerNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of titles from a PagerAdapter2 with its indicator drawn over them. Pager events
 * go through an IndicatorDispatcher, which tells each title how far it has entered or left and
 * which one is selected. The row scrolls so that the current title sits at the pivot (a fraction
 * of the navigator's width).
 */
public class CommonNavigator extends FrameLayout implements PagerNavigator,
		IndicatorDispatcher.IndicatorListener {
	private HorizontalScrollView scrollView;
	private LinearLayout titleContainer;
	private PagerIndicator indicator;
	private PagerAdapter2 adapter;
	/**
	 * Created once, so the current index and scroll state survive each rebuild in init.
	 */
	private final IndicatorDispatcher dispatcher = new IndicatorDispatcher();
	/**
	 * Refilled on every layout; until the first layout after init it is empty, and scrollTo does
	 * nothing.
	 */
	private final List<PositionData> positionDataList = new ArrayList<PositionData>();
	/**
	 * 0.5 keeps the current title centred; 0 would put its centre at the left edge.
	 */
	private float scrollPivotX = 0.5f;

	public CommonNavigator(Context context) {
		super(context);
		dispatcher.setListener(this);
	}

	public void setScrollPivotX(float scrollPivotX) {
		this.scrollPivotX = scrollPivotX;
	}

	public void setAdapter(PagerAdapter2 adapter) {
		this.adapter = adapter;
		// The item count is set even before any views exist.
		dispatcher.setItemCount(adapter != null ? adapter.getCount() : 0);
		// Without a parent, building waits for onAttach.
		if (getParent() != null) {
			init();
		}
	}

	private void init() {
		// Clears the previous strip so that repeated calls do not stack rows.
		removeAllViews();
		scrollView = new HorizontalScrollView(getContext());
		scrollView.setHorizontalScrollBarEnabled(false);
		FrameLayout content = new FrameLayout(getContext());
		// A WRAP_CONTENT width lets the content grow wider than the navigator, which is what makes
		// it scroll.
		scrollView.addView(content, new HorizontalScrollView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		titleContainer = new LinearLayout(getContext());
		content.addView(titleContainer, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Reset so that a null adapter leaves no stale indicator to receive layouts.
		indicator = null;
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			PagerTitleView title = adapter.getTitleView(getContext(), i);
			// Titles that are not Views are not added to the row.
			if (title instanceof View) {
				titleContainer.addView((View) title, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		indicator = adapter.getIndicator(getContext());
		if (indicator instanceof View) {
			// Added after the title row in the same frame, so it is drawn over the titles.
			content.addView((View) indicator, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Sends the kept index back to the dispatcher once the new titles exist.
		dispatcher.setCurrentIndex(dispatcher.getCurrentIndex());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Before init there is nothing to measure.
		if (titleContainer == null) {
			return;
		}
		positionDataList.clear();
		for (int i = 0; i < titleContainer.getChildCount(); i++) {
			View v = titleContainer.getChildAt(i);
			PositionData data = new PositionData();
			data.left = v.getLeft();
			data.top = v.getTop();
			data.right = v.getRight();
			data.bottom = v.getBottom();
			data.contentLeft = data.left;
			data.contentRight = data.right;
			if (v instanceof TextView) {
				TextView text = (TextView) v;
				// For a TextView, the content bounds shrink to the drawn text and are centred in
				// the view: a view from 100 to 200 with text 40 wide gives content from 130 to
				// 170.
				int textWidth = (int) text.getPaint().measureText(text.getText().toString());
				data.contentLeft = data.horizontalCenter() - textWidth / 2;
				data.contentRight = data.contentLeft + textWidth;
			}
			// Vertical content bounds stay at the view's full height.
			data.contentTop = data.top;
			data.contentBottom = data.bottom;
			positionDataList.add(data);
		}
		if (indicator != null) {
			indicator.onPositionDataProvide(positionDataList);
			// When the pager is idle, no scroll event will move the indicator, so it is placed on
			// the current page here.
			if (dispatcher.getScrollState() == ViewPager.SCROLL_STATE_IDLE) {
				indicator.onPageScrolled(dispatcher.getCurrentIndex(), 0, 0);
			}
		}
		scrollTo(dispatcher.getCurrentIndex(), 0);
	}

	private void scrollTo(int position, float positionOffset) {
		if (scrollView == null || positionDataList.isEmpty()) {
			return;
		}
		// Clamps the position into the list. At the last title, next equals current, so the offset
		// adds nothing.
		int current = Math.min(Math.max(position, 0), positionDataList.size() - 1);
		int next = Math.min(current + 1, positionDataList.size() - 1);
		// Example: centres 50 and 150 with offset 0.25 give 75; with a width of 400 and pivot 0.5
		// the target is -125, which HorizontalScrollView clamps to 0.
		float center = positionDataList.get(current).horizontalCenter()
				+ (positionDataList.get(next).horizontalCenter() - positionDataList.get(current).horizontalCenter()) * positionOffset;
		scrollView.scrollTo((int) (center - getWidth() * scrollPivotX), 0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Pager events are ignored until an adapter is set.
		if (adapter == null) {
			return;
		}
		// The dispatcher turns the offset into enter and leave calls on the titles; the indicator
		// moves itself, and then the row scrolls to follow.
		dispatcher.onPageScrolled(position, positionOffset, positionOffsetPixels);
		if (indicator != null) {
			indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		scrollTo(position, positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
		if (adapter == null) {
			return;
		}
		// Selection updates only the dispatcher and the indicator; the row moves through
		// onPageScrolled or the next layout.
		dispatcher.setCurrentIndex(position);
		if (indicator != null) {
			indicator.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (adapter == null) {
			return;
		}
		// The dispatcher keeps this state, which onLayout checks before snapping the indicator.
		dispatcher.setScrollState(state);
		if (indicator != null) {
			indicator.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onAttach() {
		// Each call rebuilds all views from the current adapter.
		init();
	}

	@Override
	public void onDetach() {
	}

	private PagerTitleView titleAt(int index) {
		// Returns null before init, for an index with no child, or for a child that is not a
		// PagerTitleView; the listener methods below then do nothing.
		View v = titleContainer != null ? titleContainer.getChildAt(index) : null;
		return v instanceof PagerTitleView ? (PagerTitleView) v : null;
	}

	@Override
	public void onEnter(int index, int itemCount, float enterPercent, boolean leftToRight) {
		PagerTitleView title = titleAt(index);
		if (title != null) {
			title.onEnter(index, itemCount, enterPercent, leftToRight);
		}
	}

	@Override
	public void onLeave(int index, int itemCount, float leavePercent, boolean leftToRight) {
		PagerTitleView title = titleAt(index);
		if (title != null) {
			title.onLeave(index, itemCount, leavePercent, leftToRight);
		}
	}

	@Override
	public void onDeselected(int index, int itemCount) {
		PagerTitleView title = titleAt(index);
		if (title != null) {
			title.onDeselected(index, itemCount);
		}
	}

	@Override
	public void onSelected(int index, int itemCount) {
		PagerTitleView title = titleAt(index);
		if (title != null) {
			title.onSelected(index, itemCount);
		}
	}
}
