/*
 * Connects PopularFragment to its inflated layout. The constructor finds the web view and the
 * refresh layout by id, checks their types and assigns them to the fragment's fields. unbind sets
 * both fields back to null and works once per binding; a second call throws IllegalStateException.
 */
package com.miralix.android.view.mainpage.popular;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miralix.android.R;
import com.miralix.android.base.AbsWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PopularFragment_ViewBinding implements Unbinder {
  private PopularFragment target;

  @UiThread
  public PopularFragment_ViewBinding(PopularFragment target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.popular_webview, "field 'mWebview'", AbsWebView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_popular, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopularFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
    target.mSmartRefreshLayout = null;
  }
}
