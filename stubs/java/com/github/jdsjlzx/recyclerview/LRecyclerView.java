/*
 * Stand-in for the LRecyclerView library's com.github.jdsjlzx.recyclerview.LRecyclerView: a
 * RecyclerView whose adapter (LRecyclerViewAdapter) keeps a pull-to-refresh header row at
 * position 0. This stand-in has no pull gesture; the header row stays empty.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LRecyclerView extends RecyclerView {

    private boolean mPullRefreshEnabled = true;
    private int mRefreshProgressStyle;
    private int mArrowImageRes;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        mArrowImageRes = resId;
    }
}
