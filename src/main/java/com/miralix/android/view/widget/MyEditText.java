/*
 * Switches a password field between hidden and visible when a finger lifts over its right compound
 * drawable. The current input type decides the state, the eye drawable is swapped to match, and
 * the cursor is then moved to the end. Both drawables are loaded and given their bounds once,
 * during construction.
 */
package com.miralix.android.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.miralix.android.R;

public class MyEditText extends EditText {

	private Drawable showPasswordDrawable;
	private Drawable hidePasswordDrawable;

	public MyEditText(Context context) {
		this(context, null);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawables();
	}

	private void initDrawables() {
		showPasswordDrawable = getResources().getDrawable(
				R.drawable.passworld_eye_select);
		hidePasswordDrawable = getResources().getDrawable(
				R.drawable.passworld_eye_unselect);

		// setCompoundDrawables uses each drawable's bounds as they are, so the bounds are set here
		// to the drawable's natural size.
		showPasswordDrawable.setBounds(0, 0,
				showPasswordDrawable.getIntrinsicWidth(),
				showPasswordDrawable.getIntrinsicHeight());

		hidePasswordDrawable.setBounds(0, 0,
				hidePasswordDrawable.getIntrinsicWidth(),
				hidePasswordDrawable.getIntrinsicHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 145 is a visible password, 129 a hidden one
		boolean showPassword = (getInputType() == (145));

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only a field that already shows a right drawable reacts, since index 2 of
			// getCompoundDrawables is the right one.
			if (getCompoundDrawables()[2] != null) {
				// The hit area lies between the right drawable's start and the inner right
				// padding. For a 300px-wide view with a total right padding of 60 and a plain
				// padding of 10, x from 240 to 290 counts.
				boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
						&& (event.getX() < (getWidth() - getPaddingRight()));
				if (isInnerWidth) {
					// A visible password becomes hidden, and any other input type becomes a
					// visible password.
					if (showPassword) {
						setCompoundDrawables(null, null, showPasswordDrawable,
								null);
						setInputType(129);
					} else {
						setCompoundDrawables(null, null, hidePasswordDrawable,
								null);
						setInputType(145);
					}
					setSelection(getText().length());
				}
			}
		}

		// Every event still goes on to the default handling, so focus and cursor placement keep
		// working.
		return super.onTouchEvent(event);
	}
}
