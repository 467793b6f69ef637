/*
 * Shows a province wheel, a city wheel and a district wheel under a cancel / ok bar, and reports
 * the chosen address to a PickAddressInterface listener. setData fills the province wheel and then
 * cascades: fillCities rebuilds the city wheel from the selected province and calls fillAreas,
 * which rebuilds the district wheel from the selected city. The three getSelected methods read the
 * current wheel positions as indexes into mData, so a wheel's value must stay in range of its
 * list. Ok reports the names joined by "|" together with the district id as a string.
 */
package com.miralix.tv.controller.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.miralix.tv.controller.model.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Three wheels (province, city, district) under a cancel / ok bar.
 */
public class PickAddressThreeView2 extends LinearLayout {

    private final NumberPicker mProvincePicker;
    private final NumberPicker mCityPicker;
    private final NumberPicker mAreaPicker;
    /**
     * Province list read by index through the wheel values; setData keeps the given list itself,
     * and an empty list stands for no data.
     */
    private List<AddressBean> mData = new ArrayList<>();
    /**
     * Stays null until setOnTopClicklistener is called; both button handlers check for null first.
     */
    private PickAddressInterface mListener;

    public PickAddressThreeView2(Context context) {
        this(context, null);
    }

    public PickAddressThreeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button ok = new Button(context);
        ok.setText("确定");
        View space = new View(context);
        bar.addView(cancel);
        // A zero-width view with weight 1 takes up the spare width, which keeps cancel at the left
        // edge and ok at the right edge.
        bar.addView(space, new LayoutParams(0, 1, 1));
        bar.addView(ok);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        mProvincePicker = new NumberPicker(context);
        mCityPicker = new NumberPicker(context);
        mAreaPicker = new NumberPicker(context);
        for (NumberPicker picker : new NumberPicker[]{mProvincePicker, mCityPicker, mAreaPicker}) {
            // Stops the picker's inner text field from taking focus, so the wheels can only be
            // scrolled, not typed into.
            picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
            wheels.addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Choosing a new province rebuilds the city wheel and, through it, the district wheel.
        mProvincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities();
            }
        });
        mCityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillAreas();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onCancelClick();
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressBean.AreaBean area = getSelectedArea();
                // A null area covers every empty level, so when area is non-null the province and
                // city are non-null too and the name lookups below cannot fail.
                if (mListener != null && area != null) {
                    mListener.onOkClick(getSelectedProvince().getName() + "|" + getSelectedCity().getName()
                            + "|" + area.getName(), String.valueOf(area.getId()));
                }
            }
        });
    }

    public void setData(List<AddressBean> data) {
        mData = data == null ? new ArrayList<AddressBean>() : data;
        // A NumberPicker needs at least one entry, so an empty list gets a single "" entry;
        // getSelectedProvince still returns null because mData is empty.
        String[] names = new String[Math.max(mData.size(), 1)];
        for (int i = 0; i < mData.size(); i++) names[i] = mData.get(i).getName();
        if (mData.isEmpty()) names[0] = "";
        setValues(mProvincePicker, names);
        fillCities();
    }

    public void setOnTopClicklistener(PickAddressInterface listener) {
        mListener = listener;
    }

    /**
     * The old displayed values are cleared before the range changes, so the picker never pairs a
     * new range with an older array of another length. setValue(0) moves back to the first entry;
     * it does not fire the value-change listener, which is why the fill methods cascade by calling
     * each other.
     */
    private static void setValues(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }

    private AddressBean getSelectedProvince() {
        return mData.isEmpty() ? null : mData.get(mProvincePicker.getValue());
    }

    private AddressBean.CityBean getSelectedCity() {
        AddressBean province = getSelectedProvince();
        // Null when no province is selected or it has no cities. The city wheel's value is used as
        // the index, so this relies on fillCities having been run for the current province.
        return province == null || province.getCity().isEmpty() ? null : province.getCity().get(mCityPicker.getValue());
    }

    private AddressBean.AreaBean getSelectedArea() {
        AddressBean.CityBean city = getSelectedCity();
        return city == null || city.getArea().isEmpty() ? null : city.getArea().get(mAreaPicker.getValue());
    }

    private void fillCities() {
        AddressBean province = getSelectedProvince();
        List<AddressBean.CityBean> cities = province == null ? new ArrayList<AddressBean.CityBean>() : province.getCity();
        String[] names = new String[Math.max(cities.size(), 1)];
        // Keeps one "" entry when there are no cities; the loop overwrites it when there is at
        // least one. For example, a province with three cities gives three names, and one with
        // none gives [""].
        names[0] = "";
        for (int i = 0; i < cities.size(); i++) names[i] = cities.get(i).getName();
        setValues(mCityPicker, names);
        fillAreas();
    }

    private void fillAreas() {
        AddressBean.CityBean city = getSelectedCity();
        List<AddressBean.AreaBean> areas = city == null ? new ArrayList<AddressBean.AreaBean>() : city.getArea();
        String[] names = new String[Math.max(areas.size(), 1)];
        names[0] = "";
        for (int i = 0; i < areas.size(); i++) names[i] = areas.get(i).getName();
        setValues(mAreaPicker, names);
    }
}
