package com.miralix.android.view.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh container of the browser web views. A pull released past the indicator calls the
 * listener's onActionStart; onRefreshComplete ends it and calls onActionEnd.
 */
public abstract class PullToRefreshBase extends com.miralix.android.view.widget.PullToRefreshBase<View> {

    private BrowserActionListener actionListener;

    public PullToRefreshBase(Context context) {
        super(context);
    }

    /** mode: 0 disabled, 1 pull from the top, 2 pull from the bottom, 3 both. */
    public PullToRefreshBase(Context context, int mode) {
        super(context, Mode.values()[mode & 3]);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullToRefreshListener(BrowserActionListener listener) {
        actionListener = listener;
    }

    /** Shows the refresh indicator while the caller reloads the page itself. */
    public void startRefreshing() {
        showRefreshing();
    }

    public void stopRefreshing() {
        onRefreshComplete();
    }

    public void refreshComplete() {
        onRefreshComplete();
    }

    @Override
    protected void onRefreshStarted(boolean fromStart) {
        super.onRefreshStarted(fromStart);
        if (actionListener != null) {
            actionListener.onActionStart();
        }
    }

    @Override
    public void onRefreshComplete() {
        boolean wasRefreshing = isRefreshing();
        super.onRefreshComplete();
        if (wasRefreshing && actionListener != null) {
            actionListener.onActionEnd();
        }
    }
}
