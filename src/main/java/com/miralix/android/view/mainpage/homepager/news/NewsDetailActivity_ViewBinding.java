/*
 * Connects NewsDetailActivity to its layout. The web view and the comment count label are looked
 * up into the activity's fields, and the collect icon both fills ivCollect and takes clicks. Six
 * views get debouncing click listeners that all call onViewClicked, and each is kept so unbind can
 * detach it. unbind runs once: it nulls the three activity fields and the listeners, and throws if
 * bindings were already cleared.
 */
package com.miralix.android.view.mainpage.homepager.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.miralix.android.R;
import com.miralix.android.base.BaseFontWebView;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewsDetailActivity_ViewBinding implements Unbinder {
  private NewsDetailActivity target;

  private View collectView;

  private View backView;

  private View showMoreView;

  private View writeCommentView;

  private View commentNumView;

  private View shareView;

  @UiThread
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, naming the
    // field in the message.
    target.mWebveiw = Utils.findRequiredViewAsType(source, R.id.webveiw, "field 'mWebveiw'", BaseFontWebView.class);
    target.tvCommentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'tvCommentNum'", TextView.class);
    // One lookup serves both the field and the click binding. castView checks the found view is an
    // ImageView, and the description names both uses for error messages.
    view = Utils.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'onViewClicked'");
    target.ivCollect = Utils.castView(view, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Listeners capture the constructor parameter, so they keep reaching the activity until
        // unbind removes them.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_more, "method 'onViewClicked'");
    showMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_write_comment, "method 'onViewClicked'");
    writeCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment_num, "method 'onViewClicked'");
    commentNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
    shareView = view;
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
    // The local copy keeps the activity reachable for clearing its fields after the target field
    // is nulled.
    NewsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view references are released so the views can be collected with the layout.
    target.mWebveiw = null;
    target.tvCommentNum = null;
    target.ivCollect = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // activity.
    collectView.setOnClickListener(null);
    collectView = null;
    backView.setOnClickListener(null);
    backView = null;
    showMoreView.setOnClickListener(null);
    showMoreView = null;
    writeCommentView.setOnClickListener(null);
    writeCommentView = null;
    commentNumView.setOnClickListener(null);
    commentNumView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
