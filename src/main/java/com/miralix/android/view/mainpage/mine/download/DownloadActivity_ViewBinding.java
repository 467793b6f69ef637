/*
 * Wires DownloadActivity's annotated fields and its click handler to views under the given root.
 * Each required view is found by id and cast, and the delete icon, done label and back button each
 * get a debouncing click listener that forwards to onViewClicked. The clicked views are kept so
 * unbind can detach their listeners. unbind may run only once: it nulls the activity's bound
 * fields, and a second call throws.
 */
package com.miralix.android.view.mainpage.mine.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;
import com.miralix.android.view.mainpage.tablayout.SuperTabLayout;

public class DownloadActivity_ViewBinding implements Unbinder {
  private DownloadActivity target;

  private View viewIvDelete;

  private View viewTvDeleteComplete;

  private View viewIvBack;

  @UiThread
  public DownloadActivity_ViewBinding(final DownloadActivity target, View source) {
    this.target = target;

    View view;
    target.xTablayout = Utils.findRequiredViewAsType(source, R.id.xTablayout, "field 'xTablayout'", SuperTabLayout.class);
    // The delete icon is both a field and a click target, so its raw view is also kept in
    // viewIvDelete for unbind.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    viewIvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    target.vpChannel = Utils.findRequiredViewAsType(source, R.id.vp_channel, "field 'vpChannel'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_delete_complete, "field 'tvDeleteComplete' and method 'onViewClicked'");
    target.tvDeleteComplete = Utils.castView(view, R.id.tv_delete_complete, "field 'tvDeleteComplete'", TextView.class);
    viewTvDeleteComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    // The back button has no field; it is looked up only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadActivity target = this.target;
    // target doubles as the bound flag; it is cleared just below, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xTablayout = null;
    target.ivDelete = null;
    target.vpChannel = null;
    target.tvDeleteComplete = null;

    viewIvDelete.setOnClickListener(null);
    viewIvDelete = null;
    viewTvDeleteComplete.setOnClickListener(null);
    viewTvDeleteComplete = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
