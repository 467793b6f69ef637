package com.miralix.android.tablayout.builtin.navigator.base;

/**
 * One title of a CommonNavigator; told by the navigator how far it has entered or left and
 * whether it is the selected one.
 */
public interface PagerTitleView {
	void onSelected(int index, int totalCount);

	void onDeselected(int index, int totalCount);

	void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

	void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
