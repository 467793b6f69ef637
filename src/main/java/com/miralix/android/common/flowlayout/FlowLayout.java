/*
 * Places its children in rows. onMeasure and onLayout walk the children in the same order with the
 * same line-breaking rule, so each child falls on the same line in both passes. Children marked
 * GONE take no space. Once maxLineNum lines are full, onMeasure stops counting children and
 * onLayout gives every later child an empty frame. Children must carry MarginLayoutParams, which
 * the layout-param overrides ensure.
 */
package com.miralix.android.common.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when the next child does not fit. With a maximum
 * line count set, children past the last allowed line are not shown.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Integer.MAX_VALUE means there is no line limit.
     */
    private int maxLineNum = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLineNum(int maxLineNum) {
        this.maxLineNum = maxLineNum;
        // Line breaks depend on the limit, so both passes must run again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width gives an unlimited line, so all children go on one line.
        int available = (widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize)
                - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test puts a child wider than the whole line on a line of its own,
            // instead of leaving an empty line before it. For example, with 100 px available and
            // children 40, 40 and 40 px wide, the third child gives 120 > 100 and starts line two.
            if (lineWidth > 0 && lineWidth + childWidth > available) {
                // With the limit reached, this child and all after it add nothing to the size; in
                // the example above, a limit of 1 gives a width of 80.
                if (lines == maxLineNum) {
                    break;
                }
                lines++;
                maxWidth = Math.max(maxWidth, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last line is closed here, because the loop only adds a line's height when a further
        // line starts.
        maxWidth = Math.max(maxWidth, lineWidth);
        height += lineHeight;
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize : maxWidth + getPaddingLeft() + getPaddingRight(),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineWidth = 0;
        int lineHeight = 0;
        int lines = 1;
        boolean hidden = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same rule as in onMeasure, with available taken from the final width; once hidden is
            // set, it stays set for all later children.
            if (!hidden && lineWidth > 0 && lineWidth + childWidth > available) {
                if (lines == maxLineNum) {
                    hidden = true;
                } else {
                    lines++;
                    top += lineHeight;
                    lineWidth = 0;
                    lineHeight = 0;
                }
            }
            if (hidden) {
                // A zero-size frame leaves a hidden child no area to draw in.
                child.layout(0, 0, 0, 0);
                continue;
            }
            // Margins lie outside the child's measured box, so its frame starts after the left and
            // top margins.
            int childLeft = left + lineWidth + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
