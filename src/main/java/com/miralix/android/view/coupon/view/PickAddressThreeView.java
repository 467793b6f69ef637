/*
 * Builds a bar of two equal-width buttons above three equal-width WheelViews. Choosing a province
 * refills the city wheel, which in turn refills the county wheel, so each wheel lists the children
 * of the choice above it. selectedProvince, selectedCity and selectedCounty walk down the same
 * chain by wheel index, and each returns null when an index or list is missing. confirm reads all
 * three to build the result for the PickAddressListener.
 */
package com.miralix.android.view.coupon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.model.coupon.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / county picker: three wheels, each filled from the choice in the one before, under a bar
 * with cancel and confirm. Confirm reports the three names joined and the streets of the county.
 */
public class PickAddressThreeView extends LinearLayout {

    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private final WheelView countyWheel;
    /**
     * Source of the province wheel. The lists behind the city and county wheels are read from it
     * on demand rather than stored.
     */
    private List<AddressBean> provinces = new ArrayList<AddressBean>();
    private PickAddressListener listener;

    public PickAddressThreeView(Context context) {
        this(context, null);
    }

    public PickAddressThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barButton(context, R.string.cancel, Gravity.START);
        TextView confirm = barButton(context, R.string.pick_address_confirm, Gravity.END);
        bar.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        provinceWheel = new WheelView(context);
        cityWheel = new WheelView(context);
        countyWheel = new WheelView(context);
        wheels.addView(provinceWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(countyWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Only onSelect matters here. A user change reaches these listeners, but the setValue
        // inside refreshData does not. That is why fillCities and setData chain the refills by
        // hand.
        provinceWheel.setOnSelectListener(new WheelView.OnWheelSelectListener() {
            @Override
            public void onSelect(int index, String item) {
                fillCities();
            }

            @Override
            public void onScroll(int index, String item) {
            }
        });
        cityWheel.setOnSelectListener(new WheelView.OnWheelSelectListener() {
            @Override
            public void onSelect(int index, String item) {
                fillCounties();
            }

            @Override
            public void onScroll(int index, String item) {
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private TextView barButton(Context context, int textId, int gravity) {
        TextView button = new TextView(context);
        // This is 12 dp in pixels, truncated. At density 1.5 it is 18.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(gravity);
        button.setText(textId);
        return button;
    }

    public void setData(List<AddressBean> data) {
        // A null list becomes an empty one. A non-null list is kept as given, so later changes to
        // it affect selectedProvince.
        provinces = data == null ? new ArrayList<AddressBean>() : data;
        ArrayList<String> names = new ArrayList<String>();
        for (AddressBean province : provinces) {
            names.add(province.getName());
        }
        provinceWheel.refreshData(names);
        // This call is needed because refreshing the province wheel does not fire its select
        // listener. It fills the cities, and then the counties, for the preselected province.
        fillCities();
    }

    public void setOnTopClicklistener(PickAddressListener listener) {
        this.listener = listener;
    }

    private AddressBean selectedProvince() {
        // Right after refreshData this is 1 when there are two or more entries, so the second
        // province starts selected.
        int index = provinceWheel.getSelected();
        // The bound check covers an empty province list. The wheel then holds one blank entry at
        // index 0, and 0 < 0 fails, giving null.
        return index < provinces.size() ? provinces.get(index) : null;
    }

    private AddressBean.CityChildsBean selectedCity() {
        AddressBean province = selectedProvince();
        if (province == null || province.getChilds() == null) {
            return null;
        }
        int index = cityWheel.getSelected();
        return index < province.getChilds().size() ? province.getChilds().get(index) : null;
    }

    private AddressBean.CityChildsBean.CountyChildsBean selectedCounty() {
        AddressBean.CityChildsBean city = selectedCity();
        if (city == null || city.getChilds() == null) {
            return null;
        }
        int index = countyWheel.getSelected();
        return index < city.getChilds().size() ? city.getChilds().get(index) : null;
    }

    private void fillCities() {
        ArrayList<String> names = new ArrayList<String>();
        AddressBean province = selectedProvince();
        if (province != null && province.getChilds() != null) {
            for (AddressBean.CityChildsBean city : province.getChilds()) {
                names.add(city.getName());
            }
        }
        cityWheel.refreshData(names);
        // Refilling the cities resets their selection, so the counties must be rebuilt from the
        // newly selected city.
        fillCounties();
    }

    private void fillCounties() {
        ArrayList<String> names = new ArrayList<String>();
        AddressBean.CityChildsBean city = selectedCity();
        if (city != null && city.getChilds() != null) {
            for (AddressBean.CityChildsBean.CountyChildsBean county : city.getChilds()) {
                names.add(county.getName());
            }
        }
        countyWheel.refreshData(names);
    }

    private void confirm() {
        AddressBean province = selectedProvince();
        AddressBean.CityChildsBean city = selectedCity();
        AddressBean.CityChildsBean.CountyChildsBean county = selectedCounty();
        // Without a listener or a province, confirm ends without reporting anything.
        if (listener == null || province == null) {
            return;
        }
        // Names are joined with no separator: province A, city B and county C give "ABC". A
        // missing city or county is simply left out.
        StringBuilder name = new StringBuilder(province.getName());
        if (city != null) {
            name.append(city.getName());
        }
        List<AddressBean.CityChildsBean.CountyChildsBean.StreetChildsBean> streets =
                new ArrayList<AddressBean.CityChildsBean.CountyChildsBean.StreetChildsBean>();
        if (county != null) {
            name.append(county.getName());
            if (county.getChilds() != null) {
                // The county's own list is passed, not a copy. Otherwise an empty list is passed,
                // so onConfirm never gets null streets.
                streets = county.getChilds();
            }
        }
        listener.onConfirm(name.toString(), streets);
    }
}
