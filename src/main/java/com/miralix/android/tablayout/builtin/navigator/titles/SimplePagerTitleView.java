/*
 * A single-line, centred text title whose color changes only when the navigator selects or
 * deselects it. The enter and leave progress is ignored, so the color switches in one step.
 */
package com.miralix.android.tablayout.builtin.navigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.miralix.android.tablayout.builtin.DensityUtil;
import com.miralix.android.tablayout.builtin.navigator.base.PagerTitleView;

/**
 * A text title drawn in the selected color while selected and in the normal color otherwise.
 */
public class SimplePagerTitleView extends TextView implements PagerTitleView {
	/**
	 * Both colors stay 0, a fully transparent color, until their setters are called. A setter does
	 * not recolor the text until the next selection change.
	 */
	protected int selectedColor;
	protected int normalColor;

	public SimplePagerTitleView(Context context) {
		super(context, null);
		setGravity(Gravity.CENTER);
		int padding = DensityUtil.dip2px(context, 10);
		setPadding(padding, 0, padding, 0);
		setSingleLine();
	}

	@Override
	public void onSelected(int index, int totalCount) {
		setTextColor(selectedColor);
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		setTextColor(normalColor);
	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
	}

	@Override
	public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}
}
