/*
 * Title view that scales itself between minScale and full size as its page enters or leaves.
 */
package com.miralix.android.tablayout;

import android.content.Context;

import com.miralix.android.tablayout.builtin.navigator.titles.SimplePagerTitleView;

public class ScaleTitleView extends SimplePagerTitleView {
	private float minScale = 0.83f;
	
	public ScaleTitleView(Context context) {
		super(context);
	}

	@Override
	public void onEnter(int index, int totalCount, float enterPercent,
			boolean leftToRight) {
		super.onEnter(index, totalCount, enterPercent, leftToRight);
		// Enter 0 gives minScale and enter 1 gives full size: with 0.83 and enter 0.5 the scale is
		// 0.83 + 0.17 * 0.5 = 0.915.
		setScaleX(minScale + (1f-minScale)*enterPercent);
		setScaleY(minScale + (1f-minScale)*enterPercent);
	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent,
			boolean leftToRight) {
		super.onLeave(index, totalCount, leavePercent, leftToRight);
		// Mirror of onEnter: leave 0 keeps full size and leave 1 shrinks to minScale.
		setScaleX(1f + (minScale-1f)*leavePercent);
		setScaleY(1f + (minScale-1f)*leavePercent);
	}
	public float getMinScale() {
		return minScale;
	}
	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}
	
}
