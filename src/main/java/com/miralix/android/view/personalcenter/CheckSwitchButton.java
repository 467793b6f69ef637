package com.miralix.android.view.personalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off switch of the settings screens: a checkable button whose state and OnCheckedChangeListener come from
 * CompoundButton.
 */
public class CheckSwitchButton extends CheckBox {

    public CheckSwitchButton(Context context) {
        super(context);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
