/*
 * A ViewPager whose swipe interception can be suspended for a single gesture: setLoading(true)
 * makes it leave ACTION_MOVE events to its children, and the next ACTION_UP turns interception
 * back on.
 */
package com.miralix.android.view.mainpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.miralix.android.base.ToggleListener;

public class CbcViewPager extends ViewPager implements ToggleListener {
	
	public CbcViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CbcViewPager(Context context) {
		super(context);
	}
	
	private boolean doNotIntercept = false;
	
	@Override
	public void setLoading(boolean load) {
		doNotIntercept = load;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			doNotIntercept = false;
			break;
		// Returning false here stops the pager from taking over the drag; every other action still
		// reaches the superclass.
		case MotionEvent.ACTION_MOVE:
			if (doNotIntercept) {
				return false;
			}
			break;
		default:break;
		}
		return super.onInterceptTouchEvent(event);
	}
}
