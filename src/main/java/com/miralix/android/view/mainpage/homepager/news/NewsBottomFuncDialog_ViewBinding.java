/*
 * Wires a NewsBottomFuncDialog to its inflated layout through ButterKnife helpers. The constructor
 * looks up the level seek bar into the dialog's field. It also attaches a debouncing click
 * listener to each of the six buttons, all routed to onViewClicked, and keeps each button in a
 * field so unbind can detach its listener. unbind works once: it clears the dialog's field and
 * every listener, and a second call throws.
 */
package com.miralix.android.view.mainpage.homepager.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.miralix.android.R;
import com.miralix.android.view.mainpage.setting.LevelSeekBar;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewsBottomFuncDialog_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private NewsBottomFuncDialog target;

  private View wechatFriendView;

  private View wechatMomentView;

  private View qqFriendView;

  private View qqZoneView;

  private View weiboView;

  private View cancelView;

  @UiThread
  public NewsBottomFuncDialog_ViewBinding(NewsBottomFuncDialog target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the id is absent from the layout or the view is not a LevelSeekBar. The
    // description string names the field in that error.
    target.levelSeekbar = Utils.findRequiredViewAsType(source, R.id.level_seekbar, "field 'levelSeekbar'", LevelSeekBar.class);
    view = Utils.findRequiredView(source, R.id.tv_share_wechat_friend, "method 'onViewClicked'");
    wechatFriendView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The anonymous listener captures the constructor parameter, not the field, so it keeps
        // reaching the dialog until unbind removes the listener.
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
    view = Utils.findRequiredView(source, R.id.tv_share_weibo, "method 'onViewClicked'");
    weiboView = view;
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
    NewsBottomFuncDialog target = this.target;
    // Copying target into a local lets the method clear the field first and still null the
    // dialog's view field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelSeekbar = null;

    // Each listener is removed before the reference is dropped, so the views stop calling into the
    // dialog.
    wechatFriendView.setOnClickListener(null);
    wechatFriendView = null;
    wechatMomentView.setOnClickListener(null);
    wechatMomentView = null;
    qqFriendView.setOnClickListener(null);
    qqFriendView = null;
    qqZoneView.setOnClickListener(null);
    qqZoneView = null;
    weiboView.setOnClickListener(null);
    weiboView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
