/*
 * Paints an edit text's background in a normal or a selected look, each a GradientDrawable with
 * its own fill, corner radius and stroke read from styled attributes. The constructors load every
 * value through initAttributeSet, which posts a task that records the shorter measured side and
 * repaints. setSelectedMode stores the state and builds the drawable, with handleRadius and
 * handleStroke filling in corners and border from the matching set of fields; callers switch looks
 * by calling it.
 */
package com.miralix.tvgeek.widget.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.listener.OnSelectedListener;

public class SelectorEditText extends AppCompatEditText {

    /**
     * Shorter of measured width and height in pixels; it stays 0 until the posted task runs, so
     * any setSelectedMode before then gets square corners.
     */
    private int measuredMinLength;
    private boolean mIsSelected;
    private float normalRadius, selectedRadius;
    private @ColorInt int normalBackgroundColor, selectedBackgroundColor;
    private int normalStrokeWidth, normalStrokeDashWidth, normalStrokeDashGap;
    private int selectedStrokeWidth, selectedStrokeDashWidth, selectedStrokeDashGap;
    private @ColorInt int normalStrokeColor, selectedStrokeColor;
    private boolean enableSelected;
    private OnSelectedListener mOnSelectedListener = null;



    /**
     * Each constructor calls its own super instead of chaining with a default style of 0, so the
     * edit text keeps its built-in default style attribute.
     */
    public SelectorEditText(Context context) {
        super(context);
        initAttributeSet(context, null);
    }

    public SelectorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context,attrs);
    }

    public SelectorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributeSet(context, attrs);
    }

    // The radius attribute is a 0..1 fraction, scaled cubically against the shorter side.
    private void handleRadius(boolean isSelected, GradientDrawable drawable){
        float radius = isSelected ? selectedRadius : normalRadius;
        if (radius < .0f){
            radius = .0f;
        } else if (radius > 1.0f) {
            radius = 1.0f;
        }
        // Example: radius 0.5 on a 200 x 80 view gives 0.125 * 80 = 10 px, while 1.0 gives the
        // full 80 px; a value of -0.3 clamps to 0 and 1.4 to 1.
        drawable.setCornerRadius((float)Math.pow(radius, 3) * measuredMinLength);
    }

    private void handleStroke(boolean isSelected, GradientDrawable drawable){
        int color = isSelected ? selectedStrokeColor : normalStrokeColor;
        int width = isSelected ? selectedStrokeWidth : normalStrokeWidth;
        int dashWidth = isSelected ? selectedStrokeDashWidth : normalStrokeDashWidth;
        int dashGap = isSelected ? selectedStrokeDashGap : normalStrokeDashGap;
        // With all four values 0 no stroke is set and the drawable has no border; a dash width of
        // 0 with a non-zero width draws a solid line.
        if (color != 0 || width != 0 || dashWidth != 0 || dashGap != 0){
            drawable.setStroke(width, color, dashWidth,dashGap);
        }
    }

    private void initAttributeSet(Context context, AttributeSet attrs){
        // Unset attributes take the defaults given below: 0 (transparent) for colors, 0 for radii
        // and sizes, true for enableSelected.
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

        // Every value is read before recycle returns the array to the system pool; it must not be
        // read after this point.
        attr.recycle();
        // Wait for measurement so the corner radius can be based on the view size.
        post(new Runnable() {
            @Override
            public void run() {
                // Using the smaller side keeps the scaled radius bounded by the narrower
                // dimension.
                measuredMinLength = Math.min(getMeasuredWidth(),getMeasuredHeight());
                // The first real draw keeps the current state, which is normal unless already selected.
                setSelectedMode(mIsSelected);
            }
        });

    }

    public void setSelectedMode(boolean isSelected){

        mIsSelected = isSelected;
        // A new drawable is built on every call, so no stroke or corner from the previous look
        // carries over.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor( mIsSelected ? selectedBackgroundColor : normalBackgroundColor);
        handleRadius(isSelected,drawable);
        handleStroke(isSelected, drawable);
        this.setBackgroundDrawable(drawable);
    }
}
