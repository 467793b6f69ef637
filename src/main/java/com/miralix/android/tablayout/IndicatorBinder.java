/*
 * Connects a ViewPager to a MagicIndicator by forwarding its scroll, selection and scroll-state
 * callbacks unchanged.
 */
package com.miralix.android.tablayout;

import android.support.v4.view.ViewPager;

/**
 * viewpager与MagicIndicator交互的类
 *
 */
public class IndicatorBinder {
	/**
	 * Adds a listener rather than replacing one, so calling bind twice forwards every event twice.
	 */
	public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				indicator.onPageScrollStateChanged(state);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				indicator.onPageSelected(position);
			}
		});
	}

}
