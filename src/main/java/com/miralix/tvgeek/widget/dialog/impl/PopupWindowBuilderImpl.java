/*
 * Adds to the window builder the view a popup is attached to, set through attchView, which returns
 * this for chaining.
 */
package com.miralix.tvgeek.widget.dialog.impl;

import android.content.Context;
import android.view.View;

public class PopupWindowBuilderImpl extends DialogBuilderImpl {

    public View mAttchView = null;
    public PopupWindowBuilderImpl(Context context) {
        super(context);
    }

    public PopupWindowBuilderImpl attchView(View view) {
        mAttchView = view;
        return this;
    }

}
