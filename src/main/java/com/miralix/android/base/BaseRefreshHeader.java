/*
 * Pull-to-refresh header for SmartRefreshLayout that inflates its own layout into this
 * LinearLayout. It changes only a status text as the refresh state changes, and the other
 * callbacks leave the view alone.
 */
package com.miralix.android.base;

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

  private TextView statusText;

  public BaseRefreshHeader(Context context) {
    this(context, null);
  }

  public BaseRefreshHeader(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // With this as the root, the layout is attached here and this is returned, so the lookup
    // searches the inflated children.
    View header = View.inflate(context, R.layout.base_refresh_header, this);
    statusText = (TextView) header.findViewById(R.id.tv_refresh);
  }

  @NonNull @Override public View getView() {
    return this;
  }

  @Override public void onInitialized(@NonNull RefreshKernel kernel, int height,
                                      int extendHeight) {

  }

  @Override public void onPullingDown(float percent, int offset, int height, int extendHeight) {

  }

  @Override public void onReleasing(float percent, int offset, int height, int extendHeight) {

  }

  @Override
  public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

  }

  @Override
  public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
    return 0;
  }

  @Override public void setPrimaryColors(int... colors) {

  }

  @Override public boolean isSupportHorizontalDrag() {
    // Horizontal drag is reported as unsupported, and onHorizontalDrag does nothing in either
    // case.
    return false;
  }

  @Override public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

  }

  @Override public void onStateChanged(@NonNull RefreshLayout refreshLayout,
                                       @NonNull RefreshState oldState,
                                       @NonNull RefreshState newState) {
    // The texts read "pull down to refresh the list", "release to refresh the list" and "loading".
    // Any other state keeps the last text, so "loading" stays after a refresh ends until the next
    // pull sets the first text again.
    switch (newState) {
      case PullDownToRefresh:
        statusText.setText("下拉刷新列表");
        break;
      case ReleaseToRefresh:
        statusText.setText("释放刷新列表");
        break;
      case Refreshing:
        statusText.setText("加载中");
        break;
      default:
    }
  }

  @NonNull @Override public SpinnerStyle getSpinnerStyle() {
    // Translate makes the header move along with the content as it is pulled.
    return SpinnerStyle.Translate;
  }

  @Override //当刷新松手触发
  public void onRefreshReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

  }
}
