/*
 * Wires the activity's layout to its fields and click handler. The constructor looks up each view
 * by id, casts it to the field's type, and routes clicks on the back, mobile, QQ and WeChat views
 * to onViewClicked. unbind undoes this once, clearing the fields and the listeners.
 */
package com.miralix.android.view.mainpage.user.modify.bindacount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;
import com.miralix.tvgeek.widget.customview.SelectorButton;

public class ModifyAcountActivity_ViewBinding implements Unbinder {
  private ModifyAcountActivity target;

  /**
   * Separate references to the clickable views, kept so unbind can still remove their listeners
   * after the target's fields are nulled.
   */
  private View viewUserWechat;

  private View viewUserQq;

  private View viewBack;

  private View viewUserMobile;

  @UiThread
  public ModifyAcountActivity_ViewBinding(final ModifyAcountActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.tvBandMobile = Utils.findRequiredViewAsType(source, R.id.tv_band_mobile, "field 'tvBandMobile'", TextView.class);
    target.tvBandWechat = Utils.findRequiredViewAsType(source, R.id.tv_band_wechat, "field 'tvBandWechat'", SelectorButton.class);
    target.tvBandQq = Utils.findRequiredViewAsType(source, R.id.tv_band_qq, "field 'tvBandQq'", SelectorButton.class);
    view = Utils.findRequiredView(source, R.id.tv_user_wechat, "field 'tvUserWechat' and method 'onViewClicked'");
    target.tvUserWechat = Utils.castView(view, R.id.tv_user_wechat, "field 'tvUserWechat'", TextView.class);
    viewUserWechat = view;
    // The debouncing listener filters rapid repeated taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_qq, "field 'tvUserQq' and method 'onViewClicked'");
    target.tvUserQq = Utils.castView(view, R.id.tv_user_qq, "field 'tvUserQq'", TextView.class);
    viewUserQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back and mobile views have no field; only their listeners are kept.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_mobile, "method 'onViewClicked'");
    viewUserMobile = view;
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
    ModifyAcountActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBandMobile = null;
    target.tvBandWechat = null;
    target.tvBandQq = null;
    target.tvUserWechat = null;
    target.tvUserQq = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    viewUserWechat.setOnClickListener(null);
    viewUserWechat = null;
    viewUserQq.setOnClickListener(null);
    viewUserQq = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewUserMobile.setOnClickListener(null);
    viewUserMobile = null;
  }
}
