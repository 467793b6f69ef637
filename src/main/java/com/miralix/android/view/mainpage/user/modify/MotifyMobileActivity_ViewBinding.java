package com.miralix.android.view.mainpage.user.modify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;

/**
 * Looks up the bound-number text view and three clickable views, assigns the text view to the
 * activity and forwards each click to onViewClicked. Required lookups fail when an id is missing
 * from the layout. unbind clears everything once; a second call throws because target is already
 * null.
 */
public class MotifyMobileActivity_ViewBinding implements Unbinder {
  private MotifyMobileActivity target;

  private View viewBack;

  /**
   * These view fields exist only so unbind can remove the listeners set on them.
   */
  private View viewBandMobileNext;

  private View viewMobileAppeal;

  @UiThread
  public MotifyMobileActivity_ViewBinding(final MotifyMobileActivity target, View source) {
    this.target = target;

    View view;
    target.tvBandMobile = Utils.findRequiredViewAsType(source, R.id.tv_band_mobile, "field 'tvBandMobile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_band_mobile_next, "method 'onViewClicked'");
    viewBandMobileNext = view;
    // Every listener calls the same handler, which switches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mobile_appeal, "method 'onViewClicked'");
    viewMobileAppeal = view;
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
    MotifyMobileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the other fields are cleared, so the check above catches any
    // repeated call.
    this.target = null;

    // Only tvBandMobile is a field binding; the other views are tracked here alone.
    target.tvBandMobile = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBandMobileNext.setOnClickListener(null);
    viewBandMobileNext = null;
    viewMobileAppeal.setOnClickListener(null);
    viewMobileAppeal = null;
  }
}
