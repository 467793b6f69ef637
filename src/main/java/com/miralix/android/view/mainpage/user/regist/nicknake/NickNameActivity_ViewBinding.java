/*
 * Connects NickNameActivity to its layout by id. It fills the nickname input and head image fields
 * and routes clicks on head image, Back, Skip and Confirm to onViewClicked. unbind clears the
 * fields and the listeners once.
 */
package com.miralix.android.view.mainpage.user.regist.nicknake;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;

public class NickNameActivity_ViewBinding implements Unbinder {
  private NickNameActivity target;

  /**
   * Held only so unbind can remove its listener; the same view is also stored in the activity's
   * ivAddHead.
   */
  private View viewAddHead;

  private View viewBack;

  private View viewJump;

  private View viewEnsure;

  @UiThread
  public NickNameActivity_ViewBinding(final NickNameActivity target, View source) {
    this.target = target;

    View view;
    // The nickname input is bound as a field with no click handling.
    target.etInputNickname = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'etInputNickname'", EditText.class);
    // The head image is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.iv_add_head, "field 'ivAddHead' and method 'onViewClicked'");
    target.ivAddHead = Utils.castView(view, R.id.iv_add_head, "field 'ivAddHead'", ImageView.class);
    viewAddHead = view;
    // The debouncing listener filters rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Back, Skip and Confirm are click targets only, with no activity fields.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_jump, "method 'onViewClicked'");
    viewJump = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ensure, "method 'onViewClicked'");
    viewEnsure = view;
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
    NickNameActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputNickname = null;
    target.ivAddHead = null;

    // Removing the listeners drops the views' references to the activity.
    viewAddHead.setOnClickListener(null);
    viewAddHead = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewJump.setOnClickListener(null);
    viewJump = null;
    viewEnsure.setOnClickListener(null);
    viewEnsure = null;
  }
}
