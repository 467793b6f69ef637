/*
 * Draws one run of text in a laid-out line, using the caller's Paint adjusted for its own size
 * offset, bold flag and link state. Both draw overloads copy the Paint only when one of those
 * adjustments applies, so the Paint passed in is never changed; the second overload only shifts
 * the position by moveX and moveY. A block is clickable whenever it has a non-empty URL, and clean
 * nulls the text and URL.
 */
package com.miralix.android.book.reader.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

/**
 * @category 用于記錄字符串，按照Style
 * 
 */
public class StringBlock extends BaseBlock {

	private String str = "";

	/**
	 * Added to the Paint's text size when drawing: 0 keeps the caller's size, and 4 on a 30px
	 * Paint draws at 34.
	 */
	private float fontSizeChange;

	private boolean isBold = false;

	private boolean isUnderline = false;

	/**
	 * @category 本Block被点击
	 */
	@Override
	public void click() {
		
	}

	/**
	 * @category
	 * @return 返回一个此Block的复制
	 */
	@Override
	public BaseBlock cloneBlock() {
		// Copies text, size change, gravity line, bold, underline, height and URL; X and Y are not
		// among the copied values.
		StringBlock block = new StringBlock();
		block.setString(str);
		block.setFontSizeChange(fontSizeChange);
		block.setGravityLine(this.getGravityLine());
		block.setIsBold(this.isBold);
		block.setIsUnderline(this.isUnderline);
		block.setHeight(this.getHeight());
		block.setUrl(this.getUrl());
		return block;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		Paint newPaint = null;
		// Working on a copy keeps size, typeface and color changes out of the Paint the caller
		// reuses for other blocks.
		if (0 != fontSizeChange || isBold || isClick()) {
			newPaint = new Paint(paint);
		} else {
			newPaint = paint;
		}

		if (0 != fontSizeChange) {
			float textSize = paint.getTextSize();
			newPaint.setTextSize(textSize + fontSizeChange);
		}
		if (isBold) {
			Typeface font = Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD);
			newPaint.setTypeface(font);
		}

		if (isClick()) {
			// Clickable text is drawn in opaque grey, overriding the Paint's color.
			newPaint.setColor(0xFF777777);
		}
		
		// The baseline is placed at Y plus the block height, so Y marks the top of the block.
		canvas.drawText(str, getX(), getY() + getHeight(), newPaint);
	}

	@Override
	public void draw(Canvas canvas, Paint paint, float moveX, float moveY) {
		Paint newPaint = null;
		if (0 != fontSizeChange || isBold || isClick()) {
			newPaint = new Paint(paint);
		} else {
			newPaint = paint;
		}

		if (0 != fontSizeChange) {
			float textSize = paint.getTextSize();
			newPaint.setTextSize(textSize + fontSizeChange);
		}
		if (isBold) {
			Typeface font = Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD);
			newPaint.setTypeface(font);
		}

		if (isClick()) {
			newPaint.setColor(0xFF777777);
		}
		
		canvas.drawText(str, getX() + moveX, getY() + getHeight() + moveY,
				newPaint);
	}

	public float getFontSizeChange() {
		return fontSizeChange;
	}

	public boolean getIsBold() {
		return isBold;
	}

	public boolean getIsUnderline() {
		return isUnderline;
	}

	public String getString() {
		return str;
	}

	@Override
	public int getType() {
		return 1;
	}
	
	@Override
	public boolean isClick() {
		// Clickability comes only from the URL, so setting a non-empty URL both enables clicks and
		// changes the drawn color.
		boolean isClick = false;
		String url = getUrl();
		if (null != url && url.length() > 0) {
			isClick = true;
		}
		
		return isClick;
	}

	/**
	 * @category 触摸事件
	 * @return
	 *         <ul>
	 *         <b>ture</b>表示事件正确处理
	 *         </ul>
	 *         <ul>
	 *         <b>false</b>表示无任何处理<b>就</b>将事件传递下去
	 *         </ul>
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Always false, so every touch event passes on unhandled.
		return false;
	}

	@Override
	public void clean() {
		// The text becomes null, so call this only once the block will no longer be drawn or
		// cloned.
		str = null;

		this.setUrl(null);
	}

	public void setFontSizeChange(float fontSizeChange) {
		this.fontSizeChange = fontSizeChange;
	}

	public void setIsBold(boolean isBold) {
		this.isBold = isBold;
	}

	public void setIsUnderline(boolean isUnderline) {
		this.isUnderline = isUnderline;
	}

	public void setString(String str) {
		this.str = str;
	}

}
