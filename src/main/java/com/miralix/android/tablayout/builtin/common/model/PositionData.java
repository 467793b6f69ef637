package com.miralix.android.tablayout.builtin.common.model;

/**
 * Bounds of one title in the navigator: the whole title view and the text inside it.
 */
public class PositionData {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int contentLeft;
	public int contentTop;
	public int contentRight;
	public int contentBottom;

	public int width() {
		return right - left;
	}

	public int horizontalCenter() {
		return left + width() / 2;
	}
}
