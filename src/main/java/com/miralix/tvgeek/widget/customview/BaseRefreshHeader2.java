/*
 * Supplies a pull-to-refresh header for the SmartRefreshLayout library. The constructor inflates
 * base_refresh_header into this LinearLayout and keeps its tv_refresh text view. The refresh
 * layout then drives the header through the RefreshHeader callbacks. Only onStateChanged does any
 * work: it swaps the tip text as the refresh state moves. The other callbacks are empty, so there
 * is no pull-progress animation or color theming.
 */
package com.miralix.tvgeek.widget.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * @desc: 默认刷新头部控件
 */
public class BaseRefreshHeader2 extends LinearLayout implements RefreshHeader {

    /**
     * Text view from the inflated layout that onStateChanged writes into, so base_refresh_header
     * must contain a view with id tv_refresh.
     */
    private TextView tvRefreshTip;

    public BaseRefreshHeader2(Context context) {
        this(context, null);
    }

    public BaseRefreshHeader2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRefreshHeader2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout's views directly under the
        // header instead of adding a separate wrapper.
        View root = inflate(context, R.layout.base_refresh_header,this);
        tvRefreshTip = root.findViewById(R.id.tv_refresh);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onRefreshReleased(RefreshLayout layout, int headerHeight, int extendHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // SmartRefreshLayout reads this return value as the delay in milliseconds before it closes
        // the header, so 0 closes it as soon as the refresh finishes.
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move along with the content as it is pulled, rather than
        // staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @NonNull
    @Override
    public View getView() {
        return this; // 真实的视图就是自己，不能返回null
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States not listed here, such as the finish or idle states, leave the last tip text in
        // place until one of these three states comes round again.
        switch (newState) {
            case PullDownToRefresh:
                tvRefreshTip.setText("下拉刷新列表");
                break;
            case ReleaseToRefresh:
                tvRefreshTip.setText("释放刷新列表");
                break;
            case Refreshing:
                tvRefreshTip.setText("加载中");
                break;
        }
    }
}
