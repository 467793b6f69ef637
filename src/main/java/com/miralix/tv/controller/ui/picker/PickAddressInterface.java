package com.miralix.tv.controller.ui.picker;

/**
 * Buttons of the address picker. onOkClick gets "province|city|district" and the district's area id.
 */
public interface PickAddressInterface {
    void onCancelClick();

    void onOkClick(String location, String areaId);
}
