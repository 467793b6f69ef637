/*
 * A FrameLayout whose three constructors chain to the framework's three-argument one and add no
 * layout, attributes or behaviour, so it acts as a plain container usable from XML or code.
 */
package com.miralix.tvgeek.business.guidepager.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SelectChannelView extends FrameLayout {
    public SelectChannelView(@NonNull Context context) {
        this(context, null);
    }

    public SelectChannelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectChannelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
