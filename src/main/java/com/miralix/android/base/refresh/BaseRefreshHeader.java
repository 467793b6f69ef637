/*
 * Provides a pull-to-refresh header for the SmartRefreshLayout library. The constructor inflates
 * base_refresh_header into this LinearLayout and keeps its tv_refresh text view. onStateChanged is
 * the only callback that changes anything: it swaps that title text as the layout moves between
 * the pull, release and refreshing states. The other RefreshHeader callbacks are empty, so this
 * class draws no pull progress, applies no colors and runs no finish animation.
 */
package com.miralix.android.base.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BaseRefreshHeader extends LinearLayout implements RefreshHeader {

    /**
     * Looked up once in the constructor. onStateChanged writes to it, so it must be set before the
     * layout reports any state.
     */
    private TextView titleView;

    public BaseRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BaseRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Because inflate uses this as the root, the layout's children are attached directly to
        // this view and root is this view; findViewById then searches the inflated children.
        View root = inflate(context, R.layout.base_refresh_header, this);
        titleView = root.findViewById(R.id.tv_refresh);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move together with the content as the user pulls, rather than
        // staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returning 0 asks the layout for no extra wait before it closes the header once
        // refreshing ends, whether success is true or false.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            // None, and any state not listed below, leave the text unchanged, so the last prompt
            // stays until the next listed state arrives.
            case None:
                break;
            case PullDownToRefresh:
                titleView.setText("下拉刷新列表");
                break;
            case Refreshing:
                titleView.setText("加载中");
                break;
            case ReleaseToRefresh:
                titleView.setText("释放刷新列表");
                break;
        }
    }

    @Override
    public void onRefreshReleased(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }
}
