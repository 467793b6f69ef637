/*
 * Binds WalletActivity's views. It fills tvChangeNum and attaches one click listener to each of
 * six views, and all of them route to onViewClicked, which tells the views apart by id. The views
 * are kept in fields so that unbind can detach their listeners and drop every reference to the
 * activity.
 */
package com.miralix.android.view.mainpage.mine.wallet.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;

public class WalletActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used there to detect a second call.
   */
  private WalletActivity target;

  private View ivBack;
  private View tvVipCard;
  private View tvCouponCard;
  private View tvGiftCard;
  private View tvOpenVip;
  private View tvOpenMouthVip;

  @UiThread
  public WalletActivity_ViewBinding(WalletActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, and the quoted text names the
    // field or method in that error.
    target.tvChangeNum = Utils.findRequiredViewAsType(source, R.id.tv_change_num, "field 'tvChangeNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBack = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one is
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each listener captures the constructor's target argument, not the field, so it holds the
        // activity until unbind removes the listener.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vip_card, "method 'onViewClicked'");
    tvVipCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_coupon_card, "method 'onViewClicked'");
    tvCouponCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gift_card, "method 'onViewClicked'");
    tvGiftCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_vip, "method 'onViewClicked'");
    tvOpenVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_mouth_vip, "method 'onViewClicked'");
    tvOpenMouthVip = view;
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
    WalletActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChangeNum = null;

    // Removing each listener is what releases the activity, because the anonymous listeners keep
    // their own reference to it.
    ivBack.setOnClickListener(null);
    ivBack = null;
    tvVipCard.setOnClickListener(null);
    tvVipCard = null;
    tvCouponCard.setOnClickListener(null);
    tvCouponCard = null;
    tvGiftCard.setOnClickListener(null);
    tvGiftCard = null;
    tvOpenVip.setOnClickListener(null);
    tvOpenVip = null;
    tvOpenMouthVip.setOnClickListener(null);
    tvOpenMouthVip = null;
  }
}
