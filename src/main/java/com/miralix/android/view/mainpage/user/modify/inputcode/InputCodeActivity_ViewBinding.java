/*
 * Connects InputCodeActivity to its inflated layout by looking up each view by id. It stores the
 * views in the activity's fields and routes clicks on Next, Resend and Back to onViewClicked.
 * unbind undoes all of this once, in the reverse direction.
 */
package com.miralix.android.view.mainpage.user.modify.inputcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;
import com.miralix.android.view.mainpage.user.modify.VerifyCodeView;

public class InputCodeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null.
   */
  private InputCodeActivity target;

  /**
   * Back has no activity field; it is kept here only so unbind can remove its listener.
   */
  private View viewBack;

  private View viewNext;

  private View viewSendAgain;

  @UiThread
  public InputCodeActivity_ViewBinding(final InputCodeActivity target, View source) {
    this.target = target;

    View view;
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    // One lookup serves both the field and the click listener for Next.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    viewNext = view;
    // The debouncing listener filters rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Resend is bound the same way as Next: as a field and as a click target.
    view = Utils.findRequiredView(source, R.id.tv_send_again, "field 'tvSendAgain' and method 'onViewClicked'");
    target.tvSendAgain = Utils.castView(view, R.id.tv_send_again, "field 'tvSendAgain'", TextView.class);
    viewSendAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The code input view is bound as a field only, with no click listener.
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", VerifyCodeView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputCodeActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMobile = null;
    target.tvNext = null;
    target.tvSendAgain = null;
    target.etAuthCode = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // listeners.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewSendAgain.setOnClickListener(null);
    viewSendAgain = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
