/*
 * Adds nothing to CircleImageView: its three constructors pass their arguments straight to the
 * matching superclass ones, so it can be built in code or inflated from layout XML, with or
 * without a default style attribute.
 */
package com.miralix.tvgeek.business.my.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.miralix.android.view.mainpage.user.CircleImageView;

/**
 * The round portrait of the Mine tab: the app's round image view.
 */
public class CircleImageView2 extends CircleImageView {

    public CircleImageView2(Context context) {
        super(context);
    }

    public CircleImageView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
