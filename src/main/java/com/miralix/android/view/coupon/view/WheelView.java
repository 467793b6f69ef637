/*
 * Wraps NumberPicker so it shows strings. The data list becomes the displayed values over the
 * range 0 to size minus one. User changes are reported as onScroll, then onSelect, each with the
 * index and its string.
 */
package com.miralix.android.view.coupon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Scrolling single-choice wheel of strings. After new data the second entry (when there is one) stands
 * selected; each change of the selection is reported to the OnWheelSelectListener.
 */
public class WheelView extends NumberPicker {

    public interface OnWheelSelectListener {
        void onSelect(int index, String item);

        void onScroll(int index, String item);
    }

    private ArrayList<String> data = new ArrayList<String>();
    private OnWheelSelectListener onSelectListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the picker's inner text field from taking focus, so entries cannot be typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // With empty data the only value is 0 and the size is 0, so the blank entry never
                // reaches the listener.
                if (onSelectListener != null && newVal < data.size()) {
                    onSelectListener.onScroll(newVal, data.get(newVal));
                    onSelectListener.onSelect(newVal, data.get(newVal));
                }
            }
        });
    }

    public void setData(ArrayList<String> data) {
        refreshData(data);
    }

    public void refreshData(ArrayList<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        // Cleared first so that no step pairs the new range with an older, shorter displayed
        // array.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(this.data.size() - 1, 0));
        setDisplayedValues(this.data.isEmpty() ? new String[]{""} : this.data.toArray(new String[0]));
        setValue(this.data.size() > 1 ? 1 : 0);
    }

    /** Index of the selected entry. */
    public int getSelected() {
        return getValue();
    }

    public void setOnSelectListener(OnWheelSelectListener listener) {
        onSelectListener = listener;
    }
}
