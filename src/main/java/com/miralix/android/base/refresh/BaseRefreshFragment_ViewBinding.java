/*
 * Binds BaseRefreshFragment's MultiStateView from a source view and throws if it is missing;
 * unbind clears it and may run only once.
 */
package com.miralix.android.base.refresh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miralix.android.R;
import com.miralix.tvgeek.widget.customview.MultiStateView;

public class BaseRefreshFragment_ViewBinding implements Unbinder {
  private BaseRefreshFragment target;

  @UiThread public BaseRefreshFragment_ViewBinding(BaseRefreshFragment target, View source) {
    this.target = target;

    target.mMultiRefresh =
        Utils.findRequiredViewAsType(source, R.id.multi_refresh, "field 'mMultiRefresh'", MultiStateView.class);
  }

  @Override @CallSuper public void unbind() {
    BaseRefreshFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMultiRefresh = null;
  }
}
