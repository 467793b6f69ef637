package com.miralix.android.tablayout.navigator;

/**
 * What MagicIndicator hosts: receives the ViewPager callbacks, and is told when it is added to
 * or removed from the indicator.
 */
public interface PagerNavigator {
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);

	void onAttach();

	void onDetach();
}
