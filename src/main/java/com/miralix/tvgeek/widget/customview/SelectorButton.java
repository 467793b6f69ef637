/*
 * Draws a button whose background color, corner radius, stroke, text, text color and text size
 * switch between a normal set and a selected set, all read from the MultiFuncView XML attributes.
 * setSelectedMode applies one set by building a fresh GradientDrawable background and updating the
 * text. A posted runnable applies it for the first time once the view has been measured, because
 * the corner radius is scaled by the shorter side. Clicks either toggle the look directly or, when
 * self-toggling is turned off, report to an OnSelectedListener.
 */
package com.miralix.tvgeek.widget.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.listener.OnSelectedListener;
import com.miralix.tvgeek.widget.ISelectorView;

/**
 * @desc: 多功能按钮控件，可以设置各种状态的属性
 */
public class SelectorButton extends AppCompatButton implements ISelectorView,View.OnClickListener {

    /**
     * A color of 0 means unset: handleText skips it, and as a background it gives a transparent
     * fill.
     */
    @ColorInt
    private int normalBackgroundColor,selectedBackgroundColor,normalStrokeColor,selectedStrokeColor,normalTextColor,selectedTextColor;
    private float normalRadius,selectedRadius;
    private int normalStrokeWidth,selectedStrokeWidth;
    private int normalStrokeDashWidth,selectedStrokeDashWidth;
    private int normalStrokeDashGap,selectedStrokeDashGap;
    private int normalTextSize,selectedTextSize;
    private String normalText,selectedText;
    /**
     * Shorter of the measured width and height, set by the posted runnable. It stays 0 until then,
     * so corners start square.
     */
    private int measuredMinLength;
    /**
     * enableSelected decides whether a click toggles the look itself, and mIsSelected holds the
     * current state.
     */
    private boolean enableSelected,mIsSelected;
    private OnSelectedListener mOnSelectedListener = null;

    public SelectorButton(Context context) {
        this(context, null);
    }

    public SelectorButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributeSet(context, attrs);
        setOnClickListener(this);
    }

    /**
     * 处理圆角
     *
     * @param isSelect
     * @param gradientDrawable
     */
    private void handleRadius(boolean isSelect, GradientDrawable gradientDrawable) {
        // The radius attribute is a fraction clamped to 0..1 and cubed before scaling by the
        // shorter side. With a shorter side of 80 px, 0.5 gives 0.125 × 80 = 10 px and 1 gives 80
        // px.
        float radius = isSelect ? selectedRadius : normalRadius;
        if (radius < 0) {
            radius = 0;
        } else if (radius > 1) {
            radius = 1;
        }
        gradientDrawable.setCornerRadius((float) Math.pow(radius, 3) * measuredMinLength);
    }

    /**
     * 处理描边
     *
     * @param isSelect
     * @param gradientDrawable
     */
    private void handleStroke(boolean isSelect, GradientDrawable gradientDrawable) {
        int strokeColor = isSelect ? selectedStrokeColor : normalStrokeColor;
        int strokeWidth = isSelect ? selectedStrokeWidth : normalStrokeWidth;
        int strokeDashWidth = isSelect ? selectedStrokeDashWidth : normalStrokeDashWidth;
        int keokeDashGap = isSelect ? selectedStrokeDashGap : normalStrokeDashGap;
        // When every stroke value is 0, no stroke is set at all. A dash width of 0 gives a solid
        // line.
        if (strokeColor != 0 || strokeWidth != 0 || strokeDashWidth != 0 || keokeDashGap != 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor, strokeDashWidth, keokeDashGap);
        }
    }

    /**
     * 处理文字
     *
     * @param isSelect
     */
    private void handleText(boolean isSelect) {
        String text = isSelect ? selectedText : normalText;
        int textColor = isSelect ? selectedTextColor : normalTextColor;
        int textSize = isSelect ? selectedTextSize : normalTextSize;
        // Empty or null text keeps the text already shown, and a color or size of 0 keeps the
        // current value. Sizes are in pixels because they were read with getDimensionPixelSize.
        if (!TextUtils.isEmpty(text)) {
            setText("" + text);
        }
        if (textColor != 0) setTextColor(textColor);
        if (textSize != 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void initAttributeSet(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MultiFuncView);
        normalBackgroundColor = typedArray.getColor(R.styleable.MultiFuncView_miralix_normalBackground, 0);
        selectedBackgroundColor = typedArray.getColor(R.styleable.MultiFuncView_miralix_selectedBackground, 0);
        normalRadius = typedArray.getFloat(R.styleable.MultiFuncView_miralix_normalRadius, 0);
        selectedRadius = typedArray.getFloat(R.styleable.MultiFuncView_miralix_selectedRadius, 0);
        normalStrokeColor = typedArray.getColor(R.styleable.MultiFuncView_miralix_normalStrokeColor, 0);
        selectedStrokeColor = typedArray.getColor(R.styleable.MultiFuncView_miralix_selectedStrokeColor, 0);
        normalStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_normalStrokeWidth, 0);
        selectedStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_selectedStrokeWidth, 0);
        normalStrokeDashWidth = typedArray.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_normalStrokeDashWidth, 0);
        selectedStrokeDashWidth = typedArray.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_selectedStrokeDashWidth, 0);
        normalStrokeDashGap = typedArray.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_normalStrokeDashGap, 0);
        selectedStrokeDashGap = typedArray.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_selectedStrokeDashGap, 0);
        normalText = typedArray.getString(R.styleable.MultiFuncView_miralix_normalText);
        selectedText = typedArray.getString(R.styleable.MultiFuncView_miralix_selectedText);
        normalTextSize = typedArray.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_normalTextSize, 0);
        selectedTextSize = typedArray.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_selectedTextSize, 0);
        normalTextColor = typedArray.getColor(R.styleable.MultiFuncView_miralix_normalTextColor, 0);
        selectedTextColor = typedArray.getColor(R.styleable.MultiFuncView_miralix_selectedTextColor, 0);
        // Self-toggling is on unless the attribute turns it off.
        enableSelected = typedArray.getBoolean(R.styleable.MultiFuncView_miralix_enableSelected, true);
        typedArray.recycle();
        // The measured size is still 0 during construction, so the first styling waits until after
        // layout. This run also applies the initial normal look.
        post(new Runnable() {
            @Override
            public void run() {
                measuredMinLength = Math.min(getMeasuredWidth(), getMeasuredHeight());
                setSelectedMode(mIsSelected);
            }
        });
    }

    public boolean getSelectedMode() {
        return mIsSelected;
    }

    @Override
    public String getTabName() {
        // Returns the displayed text, which follows the selected state when the normal and
        // selected texts differ.
        return getText().toString();
    }

    @Override
    public void onClick(View view) {
        // In this mode a click only restyles the button, and the listener is not told.
        if (enableSelected) {
            mIsSelected = !mIsSelected;
            setSelectedMode(mIsSelected);
        }else {
            // With self-toggling off, the look is never changed here. An unselected button marks
            // itself selected and reports (this, true, false), while a selected one stays selected
            // and reports (this, false, true). The state flips even when no listener is set.
            if(!mIsSelected){
                mIsSelected = !mIsSelected;
                if (mOnSelectedListener==null) return;
                mOnSelectedListener.OnSelected(this, mIsSelected, !mIsSelected);
            }else {
                if (mOnSelectedListener==null) return;
                mOnSelectedListener.OnSelected(this, !mIsSelected, mIsSelected);
            }
        }
    }

    @Override
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.mOnSelectedListener = onSelectedListener;
    }

    /**
     * 设置选择状态
     *
     * @param isSelected
     */
    public void setSelectedMode(boolean isSelected) {
        // Runs on every state change and replaces the background with a new drawable rather than
        // editing the old one.
        mIsSelected = isSelected;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(mIsSelected ? selectedBackgroundColor : normalBackgroundColor);
        handleRadius(isSelected, gradientDrawable);
        handleStroke(isSelected, gradientDrawable);
        handleText(isSelected);
        setBackgroundDrawable(gradientDrawable);
    }
}
