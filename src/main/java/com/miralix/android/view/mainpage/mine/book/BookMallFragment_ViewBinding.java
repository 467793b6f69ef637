/*
 * Assigns the fragment's web view and refresh layout from the root view, throwing if either id is
 * missing or has the wrong type. unbind clears both fields, and a second unbind throws
 * IllegalStateException.
 */
package com.miralix.android.view.mainpage.mine.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miralix.android.R;
import com.miralix.android.base.AbsWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BookMallFragment_ViewBinding implements Unbinder {
  private BookMallFragment target;

  @UiThread
  public BookMallFragment_ViewBinding(BookMallFragment target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", AbsWebView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookMallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be released after the fragment's view is torn down.
    target.mWebview = null;
    target.mSmartRefreshLayout = null;
  }
}
