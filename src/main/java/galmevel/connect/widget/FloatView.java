/*
 * A button the user can drag around the screen, which counts a touch that hardly moves as a click.
 * onTouch handles every touch itself: it records the down position, moves the view with layout()
 * on each move while keeping it inside screenWidth and screenHeight, and on release calls the
 * stored click listener. The layout override lets through the first layout and layouts started by
 * a drag, so later layout passes from the parent do not move it back.
 */
package galmevel.connect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class FloatView extends Button implements View.OnTouchListener {
	private static final String TAG = FloatView.class.getSimpleName();
	private static boolean DEBUG = false;

	/**
	 * These are static, so every new instance overwrites them for all instances; the height is the
	 * display height minus 40 pixels.
	 */
	public static int screenWidth;
	public static int screenHeight;

	private DisplayMetrics dm = getResources().getDisplayMetrics();

	/**
	 * Set just before the drag's layout() call so the override lets that call through, then
	 * cleared by it.
	 */
	private boolean isFromUser = false;
	private boolean isFirstVisable = true;

	/**
	 * Raw screen coordinates of the last handled event, so each move applies only the distance
	 * since the previous event.
	 */
	private int lastX;
	private int lastY;

	private int startX;
	private int startY;

	private int count;

	private OnClickListener mOnClickListener;

	public FloatView(Context context) {
		this(context, null);
	}

	public FloatView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - 40;
		// onTouch always returns true and consumes each event, so Button's own click handling
		// never runs; clicks reach mOnClickListener only through onTouch.
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

			startX = lastX;
			startY = lastY;
			if (DEBUG) {
				Log.i(TAG, "down startX:" + startX + "startY:" + startY);
				Log.i(TAG, "down lastX:" + lastX + "lastY:" + lastY);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;

			// All four edges shift by the same amount, and each clamp below keeps the size. For
			// example, left 10 and dx -30 give l = -20, which clamps to l = 0 and r = width.
			int l = getLeft() + dx;
			int b = getBottom() + dy;
			int r = getRight() + dx;
			int t = getTop() + dy;
			if (l < 0) {
				l = 0;
				r = l + getWidth();
			}

			if (r > screenWidth) {
				r = screenWidth;
				l = r - getWidth();
			}
			if (t < 0) {
				t = 0;
				b = t + getHeight();
			}

			// This clamp runs after the top clamp, so a view taller than screenHeight ends with a
			// negative top.
			if (b > screenHeight) {
				b = screenHeight;
				t = b - getHeight();
			}

			isFromUser = true;
			layout(l, t, r, b);
			if (DEBUG) {
				Log.i(TAG, "position：" + l + ", " + t + ", " + r + ", " + b);
			}
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

			if (DEBUG) {
				Log.i(TAG, "move lastX:" + lastX + "lastY:" + lastY);
			}
			break;

		case MotionEvent.ACTION_UP:

			int x = (int) event.getRawX();
			int y = (int) event.getRawY();

			if (DEBUG) {
				Log.i(TAG, "up X:" + x + "Y:" + y);
			}

			// Only the down and up points are compared, so a drag that comes back to where it
			// started still counts as a click.
			if (checkOnClickEvent(startX, startY, x, y)) {
				if (DEBUG) {
					Log.i(TAG, "onclick:" + ++count);
				}
				if (mOnClickListener != null)
					mOnClickListener.onClick(this);
			}
			invalidate();
			break;
		}
		return true;
	}

	// drag or click ?
	protected boolean checkOnClickEvent(int downX, int downY, int upX, int upY) {
		int disX = upX - downX;
		int disY = upY - downY;

		if (DEBUG) {
			Log.i(TAG, "disX:" + disX + "disY:" + disY);
		}

		// A move of at most one pixel on each axis is a click: down (100,200) and up (101,199)
		// give a click, while up (102,200) is a drag.
		return (Math.abs(disX) <= 1) && (Math.abs(disY) <= 1);
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		// Both checks can pass on the same call, and in that case super.layout runs twice.
		if (this.isFirstVisable) {
			this.isFirstVisable = false;
			super.layout(l, t, r, b);
		}

		if (this.isFromUser) {
			this.isFromUser = false;
			super.layout(l, t, r, b);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		// The listener is kept here and never handed to View, so it is only called from onTouch on
		// ACTION_UP.
		this.mOnClickListener = onClickListener;
	}
}
