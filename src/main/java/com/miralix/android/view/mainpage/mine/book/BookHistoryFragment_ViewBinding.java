/*
 * Binds the fragment's three view fields from the given root view and routes clicks on the buy
 * button to onViewClicked. unbind nulls those fields and detaches the listener so the views can be
 * released.
 */
package com.miralix.android.view.mainpage.mine.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;
import com.miralix.tvgeek.widget.customview.MultiStateView;

public class BookHistoryFragment_ViewBinding implements Unbinder {
  private BookHistoryFragment target;

  /**
   * Kept only so unbind can remove the click listener set below.
   */
  private View viewOpenVip;

  @UiThread
  public BookHistoryFragment_ViewBinding(final BookHistoryFragment target, View source) {
    this.target = target;

    View view;
    target.tvVipUser = Utils.findRequiredViewAsType(source, R.id.tv_vip_user, "field 'tvVipUser'", TextView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_history, "field 'multiStateView'", MultiStateView.class);
    view = Utils.findRequiredView(source, R.id.tv_open_mouth_vip, "field 'btnBuyVip' and method 'onViewClicked'");
    target.btnBuyVip = Utils.castView(view, R.id.tv_open_mouth_vip, "field 'btnBuyVip'", TextView.class);
    viewOpenVip = view;
    // The debouncing listener drops rapid repeat clicks, so a burst of taps opens the order page
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookHistoryFragment target = this.target;
    // A second unbind call throws instead of running again on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVipUser = null;
    target.multiStateView = null;
    // Nulling the fields stops the fragment from holding views after unbinding.
    target.btnBuyVip = null;

    viewOpenVip.setOnClickListener(null);
    viewOpenVip = null;
  }
}
