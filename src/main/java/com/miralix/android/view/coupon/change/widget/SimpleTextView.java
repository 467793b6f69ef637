/*
 * Clickable, centered TextView whose background becomes a rounded GradientDrawable. The corner
 * radius is the view's shorter side scaled by the cubed corner ratio. Attributes are read in each
 * constructor, and the background is built in a posted task, after measurement gives real sizes.
 */
package com.miralix.android.view.coupon.change.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.miralix.android.R;

public class SimpleTextView extends AppCompatTextView {
    private GradientDrawable backgroundDrawable;
    /**
     * Ratio from XML, clamped to 0..1 and cubed before use, so 0.5 gives a radius of 0.125 times
     * the shorter side.
     */
    private float cornerRatio;
    @ColorInt
    private int normalColor;
    private StateListDrawable stateDrawable;
    private int shortSide;


    public SimpleTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SimpleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);

    }

    // clamps the ratio to [0, 1] and eases it cubically
    private float cubic(float ratio) {
        float limitRatio;
        if (ratio < 0) {
            limitRatio = 0;
        } else if (ratio > 1) {
            limitRatio = 1;
        } else {
            limitRatio = ratio;
        }
        return (float) Math.pow(limitRatio, 3);
    }

    private void initView() {
        setClickable(true);
        setGravity(Gravity.CENTER);
        // Posting defers the work until the view is measured; run earlier, the measured sizes
        // would be 0 and so would the radius.
        post(new Runnable() {
            @Override
            public void run() {
                shortSide = Math.min(getMeasuredWidth(), getMeasuredHeight());
                applyBackground();
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The indices 0 and 1 passed to getColor and getFloat follow the order of this array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.normalBackgroundColor, R.attr.normalCorner});
        normalColor = typedArray.getColor(0, 0xffe6e6e6);
        // The default ratio of 1 gives a radius equal to the shorter side, for example 60 for a
        // 200x60 view, which makes pill-shaped ends.
        cornerRatio = typedArray.getFloat(1, 1);
        typedArray.recycle();
        initView();
    }

    private void applyBackground() {
        ColorDrawable viewDrawable = getBackground() instanceof ColorDrawable ? (ColorDrawable) getBackground() : null;
        // A plain color background, such as an XML color, overrides normalColor. After the first
        // run the background is a GradientDrawable, so a later call keeps the stored color.
        if (viewDrawable != null) normalColor = viewDrawable.getColor();

        if (backgroundDrawable == null) backgroundDrawable = new GradientDrawable();

        backgroundDrawable.setColor(normalColor);
        // shortSide is set in the posted task just before this call, so the radius uses measured
        // sizes.
        backgroundDrawable.setCornerRadius(cubic(cornerRatio) * shortSide);

        if (stateDrawable == null) stateDrawable = new StateListDrawable();

        stateDrawable.addState(new int[]{}, backgroundDrawable);
        setBackgroundDrawable(backgroundDrawable);
    }
}
