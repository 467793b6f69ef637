/*
 * Draws one filled rounded bar whose ends are blended between the edges of two adjacent titles as
 * the pager scrolls. onPositionDataProvide must hand over the titles' PositionData first. Until
 * then onPageScrolled returns early and lineRect stays all zero, so nothing shows. Each scroll
 * callback recomputes lineRect from the mode and the two entries, then invalidates, and onDraw
 * only paints that rectangle.
 */
package com.miralix.android.tablayout.builtin.navigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.miralix.android.tablayout.PositionDataHelper;
import com.miralix.android.tablayout.builtin.DensityUtil;
import com.miralix.android.tablayout.builtin.common.model.PositionData;
import com.miralix.android.tablayout.builtin.navigator.base.PagerIndicator;

import java.util.List;

/**
 * A rounded line at the bottom of the navigator that moves between the titles as the pager
 * scrolls. Mode 0 spans the whole title, mode 1 the title's text, mode 2 a fixed line width
 * centred on the title.
 */
public class LinePagerIndicator extends View implements PagerIndicator {
	public static final int MODE_MATCH_EDGE = 0;
	public static final int MODE_WRAP_CONTENT = 1;
	public static final int MODE_EXACTLY = 2;

	/**
	 * Defaults to 0, which is MODE_MATCH_EDGE. The setters below only store values, and these take
	 * effect at the next onPageScrolled.
	 */
	private int mode;
	private float yOffset;
	private float lineHeight;
	/**
	 * Read only in MODE_EXACTLY, by lineLeft and lineRight.
	 */
	private float lineWidth;
	private float roundRadius;
	private Integer[] colors;
	private List<PositionData> positionDataList;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF lineRect = new RectF();

	public LinePagerIndicator(Context context) {
		super(context);
		paint.setStyle(Paint.Style.FILL);
		lineHeight = DensityUtil.dip2px(context, 3);
		lineWidth = DensityUtil.dip2px(context, 10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
	}

	private float lineLeft(PositionData data) {
		if (mode == MODE_WRAP_CONTENT) {
			return data.contentLeft;
		} else if (mode == MODE_EXACTLY) {
			return data.horizontalCenter() - lineWidth / 2;
		}
		return data.left;
	}

	private float lineRight(PositionData data) {
		if (mode == MODE_WRAP_CONTENT) {
			return data.contentRight;
		} else if (mode == MODE_EXACTLY) {
			return data.horizontalCenter() + lineWidth / 2;
		}
		return data.right;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (positionDataList == null || positionDataList.isEmpty()) {
			return;
		}
		if (colors != null && colors.length > 0) {
			// The color is picked per page and cycles through the array. With three colors,
			// position 4 takes colors[1].
			paint.setColor(colors[Math.abs(position) % colors.length]);
		}
		PositionData current = PositionDataHelper.getPositionData(positionDataList, position);
		PositionData next = PositionDataHelper.getPositionData(positionDataList, position + 1);
		// This is a linear blend by the scroll fraction. With a current left of 0, a next left of
		// 100 and an offset of 0.25, the left edge is 25. The right edge is blended the same way.
		lineRect.left = lineLeft(current) + (lineLeft(next) - lineLeft(current)) * positionOffset;
		lineRect.right = lineRight(current) + (lineRight(next) - lineRight(current)) * positionOffset;
		// The bar is lineHeight tall and sits at the view's bottom, lifted by yOffset. getHeight
		// is read at each scroll, so a resize shows only after the next one.
		lineRect.top = getHeight() - lineHeight - yOffset;
		lineRect.bottom = getHeight() - yOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPositionDataProvide(List<PositionData> dataList) {
		positionDataList = dataList;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	public void setRoundRadius(float roundRadius) {
		this.roundRadius = roundRadius;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setColors(Integer... colors) {
		this.colors = colors;
	}
}
