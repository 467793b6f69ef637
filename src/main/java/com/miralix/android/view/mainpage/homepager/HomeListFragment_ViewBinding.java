/*
 * Binds the fragment's web view and refresh layout from the inflated view in the constructor, and
 * unbind sets both fields back to null. findRequiredViewAsType fails if either id is missing or
 * has another view type.
 */
package com.miralix.android.view.mainpage.homepager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miralix.android.R;
import com.miralix.android.base.AbsWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeListFragment_ViewBinding implements Unbinder {
  private HomeListFragment target;

  @UiThread
  public HomeListFragment_ViewBinding(HomeListFragment target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.home_webview, "field 'mWebview'", AbsWebView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeListFragment target = this.target;
    // Because target is cleared, a second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
    target.mSmartRefreshLayout = null;
  }
}
