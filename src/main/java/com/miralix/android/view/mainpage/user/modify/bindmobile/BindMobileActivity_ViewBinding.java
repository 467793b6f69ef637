/*
 * Connects BindMobileActivity's layout. The constructor finds the two input fields and the
 * get-code button by id, and routes clicks on get-code, back and register to onViewClicked through
 * debouncing listeners. unbind, allowed once, nulls the fields and removes the listeners.
 */
package com.miralix.android.view.mainpage.user.modify.bindmobile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;

public class BindMobileActivity_ViewBinding implements Unbinder {
  private BindMobileActivity target;

  /**
   * Kept apart from the target's fields so unbind can remove listeners after those fields are
   * cleared.
   */
  private View viewGetAuthCode;

  private View viewBack;

  private View viewRegist;

  @UiThread
  public BindMobileActivity_ViewBinding(final BindMobileActivity target, View source) {
    this.target = target;

    View view;
    // The input fields get no listener; each lookup throws if the id is missing or has the wrong
    // view type.
    target.etInputMobile = Utils.findRequiredViewAsType(source, R.id.et_input_mobile, "field 'etInputMobile'", EditText.class);
    target.etInputMobileAuthcode = Utils.findRequiredViewAsType(source, R.id.et_input_mobile_authcode, "field 'etInputMobileAuthcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_auth_code, "field 'tvGetAuthCode' and method 'onViewClicked'");
    target.tvGetAuthCode = Utils.castView(view, R.id.tv_get_auth_code, "field 'tvGetAuthCode'", TextView.class);
    viewGetAuthCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Back and register have no field, only a listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_regist, "method 'onViewClicked'");
    viewRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindMobileActivity target = this.target;
    // Fails on a second call because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputMobile = null;
    target.etInputMobileAuthcode = null;
    target.tvGetAuthCode = null;

    // Dropping the listeners releases their references to the activity.
    viewGetAuthCode.setOnClickListener(null);
    viewGetAuthCode = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRegist.setOnClickListener(null);
    viewRegist = null;
  }
}
