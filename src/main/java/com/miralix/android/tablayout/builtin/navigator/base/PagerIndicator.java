package com.miralix.android.tablayout.builtin.navigator.base;

import com.miralix.android.tablayout.builtin.common.model.PositionData;

import java.util.List;

/**
 * The mark under the titles of a CommonNavigator, following the pager.
 */
public interface PagerIndicator {
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);

	void onPositionDataProvide(List<PositionData> dataList);
}
