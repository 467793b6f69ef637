/*
 * Abstract base for one unit placed on a reader page. It stores the unit's top-left x and y, its
 * width and height, a line-alignment code and a url, all read and written only through the plain
 * accessors here. The kind, drawing, touch handling, clicking, copying and cleanup are abstract
 * and left to subclasses.
 */
package com.miralix.android.book.reader.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public abstract class BaseBlock {

	public static final int TYPE_CHAR = 0; // 汉字类型
	public static final int TYPE_STRING = 1; // 字符串类型
	public static final int TYPE_IMAGE = 2; // 图片类型
	public static final int TYPE_HYPERLINK = 3; // 超链接类型

	/**
	 * gravityLine starts at GRAVITY_DEFAULT, so a block carries no alignment until setGravityLine
	 * is called.
	 */
	public static final int GRAVITY_DEFAULT = -1;
	public static final int GRAVITY_LEFT = 0;
	public static final int GRAVITY_CENTER = 1;
	public static final int GRAVITY_RIGHT = 2;
	private int gravityLine = GRAVITY_DEFAULT; // -1:不设置对齐方式，0：左对齐，1：居中，2：右对齐
	/**
	 * url starts empty rather than null, so getUrl yields null only if setUrl(null) was called.
	 */
	private String url = "";

	private float x; // 此x,y为文本左上角的坐标 x 为此字符左坐标， y为此字符左上角坐标
	private float y;

	private float width; // 字符宽度
	private float height; // 字符的高度

	public abstract boolean isClick();

	/**
	 * 执行点击后的事件
	 */
	public abstract void click();

	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract BaseBlock cloneBlock();

	public abstract void clean();

	public abstract void draw(Canvas canvas, Paint MainPaint, float lineHeight,
			float height);

	public abstract void draw(Canvas canvas, Paint MainPaint);

	public int getGravityLine() {
		return gravityLine;
	}

	public float getHeight() {
		return height;
	}

	public abstract int getType();

	public String getUrl() {
		return url;
	}

	public float getWidth() {
		return width;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setGravityLine(int gravityLine) {
		this.gravityLine = gravityLine;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}
}
