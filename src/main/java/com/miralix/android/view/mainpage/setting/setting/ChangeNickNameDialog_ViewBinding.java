/*
 * Binds ChangeNickNameDialog to its inflated layout when ButterKnife.bind is called in
 * onCreateView. It fills the input field and sends clicks on the cancel and confirm views to
 * onViewClicked. It keeps those two views so unbind can detach their listeners. Unbind clears
 * everything exactly once.
 */
package com.miralix.android.view.mainpage.setting.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;

public class ChangeNickNameDialog_ViewBinding implements Unbinder {
  /**
   * Non-null only while bindings are live. Unbind uses it as its already-cleared flag.
   */
  private ChangeNickNameDialog target;

  private View cancelView;

  private View ensureView;

  @UiThread
  public ChangeNickNameDialog_ViewBinding(final ChangeNickNameDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id or the view is not an EditText, so a layout change fails
    // at bind time rather than later.
    target.etInputMobile = Utils.findRequiredViewAsType(source, R.id.et_input_mobile, "field 'etInputMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'onViewClicked'");
    cancelView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap cannot submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ensure, "method 'onViewClicked'");
    ensureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeNickNameDialog target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputMobile = null;

    // Removing the listeners releases the anonymous classes that capture target.
    cancelView.setOnClickListener(null);
    cancelView = null;
    ensureView.setOnClickListener(null);
    ensureView = null;
  }
}
