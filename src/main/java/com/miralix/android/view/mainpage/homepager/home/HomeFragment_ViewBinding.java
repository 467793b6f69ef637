/*
 * Binds HomeFragment's tab layout, pager, tab bar and more icon from the inflated view, and sends
 * clicks on the more icon to onViewClicked. unbind sets every bound field to null and removes the
 * click listener; a second unbind throws.
 */
package com.miralix.android.view.mainpage.homepager.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;
import com.miralix.android.view.mainpage.CbcViewPager;
import com.miralix.android.view.mainpage.tablayout.SuperTabLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept so unbind can remove the click listener, since that listener holds a reference to the
   * fragment.
   */
  private View clickView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.xTablayout, "field 'mTabLayout'", SuperTabLayout.class);
    target.vpChannel = Utils.findRequiredViewAsType(source, R.id.home_pager, "field 'vpChannel'", CbcViewPager.class);
    target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    // Looked up as a plain View first because the same view serves both the field and the click
    // binding.
    view = Utils.findRequiredView(source, R.id.iv_show_more, "field 'ivShowMore' and method 'onViewClicked'");
    target.ivShowMore = Utils.castView(view, R.id.iv_show_more, "field 'ivShowMore'", ImageView.class);
    clickView = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so a fast double tap
    // opens the menu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.vpChannel = null;
    target.llTab = null;
    target.ivShowMore = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
