package com.miralix.android.tablayout.builtin.navigator.base;

import android.content.Context;

/**
 * Supplies a CommonNavigator with its titles and its indicator.
 */
public abstract class PagerAdapter2 {
	public abstract int getCount();

	public abstract PagerTitleView getTitleView(Context context, int index);

	public abstract PagerIndicator getIndicator(Context context);
}
