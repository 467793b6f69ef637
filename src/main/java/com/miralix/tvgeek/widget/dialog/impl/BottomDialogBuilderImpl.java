/*
 * Extends the shared builder with bottom-sheet settings: a peek height, a maximum height and two
 * scroll flags. Each is a public field set through a chainable setter that returns this typed as
 * BottomDialogBuilderImpl.
 */
package com.miralix.tvgeek.widget.dialog.impl;

import android.content.Context;
import android.view.ViewGroup;

public class BottomDialogBuilderImpl extends BaseBuilderImpl {
    /**窗口高度*/
    public int mPeekHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Like the peek height, starts as WRAP_CONTENT rather than a pixel count.
     */
    public int mMaxHeight =  ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Scrolling to the top starts off, while general scrolling starts on.
     */
    public boolean canScrollTop = false;

    public boolean enableScroll = true;


    public BottomDialogBuilderImpl(Context context) {
        super(context);
    }

    public BottomDialogBuilderImpl setPeekHeight(int peekHeight) {
        mPeekHeight = peekHeight;
        return this;
    }

    public BottomDialogBuilderImpl setMaxHeight(int height) {
        mMaxHeight = height;
        return this;
    }

    public BottomDialogBuilderImpl setScrollTop(boolean b) {
        canScrollTop = b;
        return this;
    }

    public BottomDialogBuilderImpl setEnableScroll(boolean b) {
        enableScroll = b;

        return this;
    }

}
