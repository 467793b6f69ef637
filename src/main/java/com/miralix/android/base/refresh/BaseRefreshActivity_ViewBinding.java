/*
 * Binds BaseRefreshActivity's state view, title and right title from a source view and routes
 * clicks on the right title and back button to onViewClicked through DebouncingOnClickListener.
 * unbind clears the fields and both listeners and may run only once.
 */
package com.miralix.android.base.refresh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;
import com.miralix.tvgeek.widget.customview.MultiStateView;

public class BaseRefreshActivity_ViewBinding implements Unbinder {
  private BaseRefreshActivity target;

  private View rightTitleView;

  private View backView;

  @UiThread public BaseRefreshActivity_ViewBinding(final BaseRefreshActivity target, View source) {
    this.target = target;

    View view;
    target.multiVipCard =
        Utils.findRequiredViewAsType(source, R.id.multi_vip_card, "field 'multiVipCard'", MultiStateView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Throws if the view is missing, naming the field and the method in the message.
    view = Utils.findRequiredView(source, R.id.tv_right_title, "field 'tvRightTitle' "
        + "and method 'onViewClicked'");
    target.tvRightTitle =
        Utils.castView(view, R.id.tv_right_title, "field 'tvRightTitle'", TextView.class);
    // Kept so that unbind can clear its listener.
    rightTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override @CallSuper public void unbind() {
    BaseRefreshActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiVipCard = null;
    target.tvTitle = null;
    target.tvRightTitle = null;

    rightTitleView.setOnClickListener(null);
    rightTitleView = null;

    backView.setOnClickListener(null);
    backView = null;
  }


}
