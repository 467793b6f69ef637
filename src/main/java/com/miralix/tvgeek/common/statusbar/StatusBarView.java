package com.miralix.tvgeek.common.statusbar;

import android.content.Context;
import android.view.View;

/**
 * A view as tall as the status bar, drawn under it to colour it.
 */
class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
