package com.miralix.android.view.coupon.view;

import com.miralix.android.model.coupon.AddressBean;

import java.util.List;

/**
 * Result of a PickAddressThreeView: cancelled, or confirmed with the picked province, city and county as one
 * name and the streets of that county.
 */
public interface PickAddressListener {
    void onCancel();

    void onConfirm(String name, List<AddressBean.CityChildsBean.CountyChildsBean.StreetChildsBean> list);
}
