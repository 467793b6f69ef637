/*
 * Connects HistoryActivity to its layout. The constructor finds each required view by id, casts it
 * into the activity's field, and gives the delete icon, done text and back button debounced
 * listeners that forward to onViewClicked. The clicked views are also kept here so unbind can
 * detach their listeners after clearing the activity's fields. A binding can be unbound once.
 */
package com.miralix.android.view.mainpage.mine.favorite.ui;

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

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  /**
   * Kept apart from the activity field so its listener can still be cleared after that field is
   * set to null.
   */
  private View ivDeleteView;

  private View tvDeleteCompleteView;

  /**
   * The back button has no activity field; this reference exists only so unbind can remove its
   * listener.
   */
  private View ivBackView;

  @UiThread
  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    // Fails with a message naming the field if the id is absent from the layout or has another
    // view type.
    target.xTablayout = Utils.findRequiredViewAsType(source, R.id.xTablayout, "field 'xTablayout'", SuperTabLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    // The debouncing listener ignores repeat clicks that arrive before the previous one has been
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.vpChannel = Utils.findRequiredViewAsType(source, R.id.vp_channel, "field 'vpChannel'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_delete_complete, "field 'tvDeleteComplete' and method 'onViewClicked'");
    target.tvDeleteComplete = Utils.castView(view, R.id.tv_delete_complete, "field 'tvDeleteComplete'", TextView.class);
    tvDeleteCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only a listener is attached here; the activity holds no reference to the back button.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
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
    HistoryActivity target = this.target;
    // A second call finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from holding on to the bound views.
    target.xTablayout = null;
    target.ivDelete = null;
    target.vpChannel = null;
    target.tvDeleteComplete = null;

    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    tvDeleteCompleteView.setOnClickListener(null);
    tvDeleteCompleteView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
