/*
 * Binds the tab layout and view pager fields, and attaches debounced click listeners to the back
 * and download icons. Both listeners call onViewClicked with the clicked view, so the handler can
 * switch on its id. unbind clears the fields and listeners, and throws if called twice.
 */
package com.miralix.android.view.mainpage.mine.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;
import com.miralix.android.view.mainpage.tablayout.SuperTabLayout;

public class BookShelfActivity_ViewBinding implements Unbinder {
  private BookShelfActivity target;

  /**
   * The clicked views are kept only so unbind can detach their listeners; the activity has no
   * fields for them.
   */
  private View viewBack;

  private View viewDownload;

  @UiThread
  public BookShelfActivity_ViewBinding(final BookShelfActivity target, View source) {
    this.target = target;

    View view;
    target.xTablayout = Utils.findRequiredViewAsType(source, R.id.xTablayout, "field 'xTablayout'", SuperTabLayout.class);
    target.vpChannel = Utils.findRequiredViewAsType(source, R.id.vp_channel, "field 'vpChannel'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap neither backs out twice
    // nor opens two download screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view itself so the shared handler can tell back from download by id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download, "method 'onViewClicked'");
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShelfActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xTablayout = null;
    target.vpChannel = null;

    // Removing the listeners stops a late click from calling into an activity that has been
    // unbound.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
  }
}
