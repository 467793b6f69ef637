/*
 * Binds a NewsBottomShareDialog's five buttons to its onViewClicked through debouncing click
 * listeners. Each view is kept so unbind can detach its listener. No dialog fields are filled
 * here. unbind works once: after it clears target, a second call throws IllegalStateException.
 */
package com.miralix.android.view.mainpage.homepager.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.miralix.android.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewsBottomShareDialog_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until unbind, which checks it to reject a repeat call.
   */
  private NewsBottomShareDialog target;

  private View wechatFriendView;

  private View wechatMomentView;

  private View qqFriendView;

  private View qqZoneView;

  private View cancelView;

  @UiThread
  public NewsBottomShareDialog_ViewBinding(NewsBottomShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the bound method in the
    // message.
    view = Utils.findRequiredView(source, R.id.tv_share_wechat_friend, "method 'onViewClicked'");
    wechatFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The listener captures the constructor parameter, not the field, so clearing the field
        // does not cut it off; only removing the listener does.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_wechat_moment, "method 'onViewClicked'");
    wechatMomentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_qq_friend, "method 'onViewClicked'");
    qqFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_qq_zone, "method 'onViewClicked'");
    qqZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_cancle, "method 'onViewClicked'");
    cancelView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Listeners are removed so the views no longer hold the dialog through their click handlers.
    target = null;

    wechatFriendView.setOnClickListener(null);
    wechatFriendView = null;
    wechatMomentView.setOnClickListener(null);
    wechatMomentView = null;
    qqFriendView.setOnClickListener(null);
    qqFriendView = null;
    qqZoneView.setOnClickListener(null);
    qqZoneView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
