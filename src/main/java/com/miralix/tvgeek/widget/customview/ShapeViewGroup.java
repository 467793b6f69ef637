/*
 * A clickable LinearLayout that paints its own background in a normal or a selected look, each a
 * GradientDrawable with fill, corner radius and stroke taken from styled attributes. Clicks reach
 * onClick on the layout itself: when enableSelected is true it flips its own state and repaints,
 * otherwise it reports to the registered OnSelectedListener without repainting. mIsSelected is the
 * state shared by the posted first paint, onClick and setSelectedMode.
 */
package com.miralix.tvgeek.widget.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.listener.OnSelectedListener;
import com.miralix.tvgeek.widget.ISelectorView;

public class ShapeViewGroup extends LinearLayout implements View.OnClickListener,ISelectorView {

    private int measuredMinLength;
    private boolean mIsSelected;
    private float normalRadius, selectedRadius;
    private @ColorInt int normalBackgroundColor, selectedBackgroundColor;
    private int normalStrokeWidth, normalStrokeDashWidth, normalStrokeDashGap;
    private int selectedStrokeWidth, selectedStrokeDashWidth, selectedStrokeDashGap;
    private @ColorInt int normalStrokeColor, selectedStrokeColor;
    /**
     * Defaults to true; when false, clicks stop changing the look directly and go through the
     * listener instead.
     */
    private boolean enableSelected;
    private OnSelectedListener mOnSelectedListener = null;

    @Override
    public String getTabName(){
        return "";
    }


    /**
     * The shorter constructors chain to the three-argument one with a default style of 0, so
     * attribute reading and click wiring happen in one place.
     */
    public ShapeViewGroup(Context context) {
        this(context,null);
    }

    public ShapeViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShapeViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributeSet(context, attrs);
        // Setting a click listener also makes the layout clickable, so taps not consumed by
        // children reach onClick.
        setOnClickListener(this);
    }




    // The radius attribute is a 0..1 fraction, scaled cubically against the shorter side.
    private void handleRadius(boolean isSelected, GradientDrawable drawable){
        float radius = isSelected ? selectedRadius : normalRadius;
        if (radius < .0f){
            radius = .0f;
        } else if (radius > 1.0f) {
            radius = 1.0f;
        }
        // Example: radius 0.2 on a 300 x 100 layout gives 0.008 * 100 = 0.8 px, so small fractions
        // round only slightly; negatives clamp to 0 and values above 1 to 1.
        drawable.setCornerRadius((float)Math.pow(radius, 3) * measuredMinLength);
    }

    private void handleStroke(boolean isSelected, GradientDrawable drawable){
        int color = isSelected ? selectedStrokeColor : normalStrokeColor;
        int width = isSelected ? selectedStrokeWidth : normalStrokeWidth;
        int dashWidth = isSelected ? selectedStrokeDashWidth : normalStrokeDashWidth;
        int dashGap = isSelected ? selectedStrokeDashGap : normalStrokeDashGap;
        // All four values at 0 skip the stroke, leaving the layout borderless.
        if (color != 0 || width != 0 || dashWidth != 0 || dashGap != 0){
            drawable.setStroke(width, color, dashWidth,dashGap);
        }
    }

    private void initAttributeSet(Context context, AttributeSet attrs){
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.MultiFuncView);

        normalBackgroundColor = attr.getColor(R.styleable.MultiFuncView_miralix_normalBackground,0);
        selectedBackgroundColor = attr.getColor(R.styleable.MultiFuncView_miralix_selectedBackground,0);

        normalRadius = attr.getFloat(R.styleable.MultiFuncView_miralix_normalRadius,0.0f);
        selectedRadius = attr.getFloat(R.styleable.MultiFuncView_miralix_selectedRadius,0.0f);

        normalStrokeColor = attr.getColor(R.styleable.MultiFuncView_miralix_normalStrokeColor, 0);
        selectedStrokeColor = attr.getColor(R.styleable.MultiFuncView_miralix_selectedStrokeColor,0);

        normalStrokeWidth = attr.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_normalStrokeWidth,0);
        selectedStrokeWidth = attr.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_selectedStrokeWidth,0);

        normalStrokeDashWidth = attr.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_normalStrokeDashWidth,0);
        selectedStrokeDashWidth = attr.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_selectedStrokeDashWidth,0);

        normalStrokeDashGap = attr.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_normalStrokeDashGap,0);
        selectedStrokeDashGap = attr.getDimensionPixelSize(R.styleable.MultiFuncView_miralix_selectedStrokeDashGap,0);

        enableSelected = attr.getBoolean(R.styleable.MultiFuncView_miralix_enableSelected, true);

        attr.recycle();
        // Wait for measurement so the corner radius can be based on the view size.
        post(new Runnable() {
            @Override
            public void run() {
                measuredMinLength = Math.min(getMeasuredWidth(),getMeasuredHeight());
                // Repaints with whatever state is current when the task runs, so an earlier
                // setSelectedMode is redrawn with real corner sizes.
                setSelectedMode(mIsSelected);
            }
        });

    }
    @Override
    public void onClick(View view) {
        // Self-toggle mode: flip, repaint, and return without calling the listener.
        if (enableSelected){
            mIsSelected = !mIsSelected;
            setSelectedMode(mIsSelected);
            return;
        }

        // Listener mode: an unselected view marks itself selected at once without repainting, then
        // reports (this, true, false).
        if (!mIsSelected) {
            mIsSelected = !mIsSelected;
            if (mOnSelectedListener == null) {
                return;
            }
            mOnSelectedListener.OnSelected(ShapeViewGroup.this, mIsSelected, !mIsSelected);
        } else {
            // An already selected view keeps its state and reports (this, false, true), the two
            // flags swapped relative to the branch above.
            if (mOnSelectedListener == null) {
                return;
            }
            mOnSelectedListener.OnSelected(ShapeViewGroup.this, !mIsSelected, mIsSelected);
        }
    }
    @Override
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        // With null, a listener-mode click on an unselected view still sets mIsSelected to true
        // but reports nothing.
        mOnSelectedListener = onSelectedListener;
    }

    public void setSelectedMode(boolean isSelected){

        mIsSelected = isSelected;
        // A fresh drawable on each call keeps nothing from the previous look;
        // setBackgroundDrawable then replaces the whole background.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor( mIsSelected ? selectedBackgroundColor : normalBackgroundColor);
        handleRadius(isSelected,drawable);
        handleStroke(isSelected, drawable);
        this.setBackgroundDrawable(drawable);
    }
}
