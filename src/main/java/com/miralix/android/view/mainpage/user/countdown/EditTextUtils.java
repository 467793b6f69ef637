package com.miralix.android.view.mainpage.user.countdown;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Input limits for the edit boxes of the user screens.
 */
public class EditTextUtils {

    /**
     * Limits the box to maxLength characters, keeping the filters it already has.
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filters);
    }
}
