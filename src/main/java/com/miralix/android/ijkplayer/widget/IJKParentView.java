/*
 * Frame that holds the player. In portrait it forces its height to 9/16 of the width it is given;
 * in landscape it measures with the specs it receives.
 */
package com.miralix.android.ijkplayer.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the shared video view on the player page: 16:9 of the width in portrait, the whole
 * screen in landscape.
 */
public class IJKParentView extends FrameLayout {

    public IJKParentView(Context context) {
        super(context);
    }

    public IJKParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildView(View child) {

        child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!landscape) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // An exact height taken from the width, whatever the parent offered: 1080 wide gives
            // 607, since 1080 * 9 / 16 = 607.5 is cut by integer division.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Landscape fills the parent; portrait goes back to wrap content, which onMeasure then
            // turns into 16:9.
            params.height = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            // Setting the params again asks for a new layout with the changed height.
            setLayoutParams(params);
        }
    }
}
