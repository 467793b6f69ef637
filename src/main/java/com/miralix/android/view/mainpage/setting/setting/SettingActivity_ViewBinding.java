/*
 * Binds SettingActivity's eleven view fields and eleven click targets to the inflated layout. Each
 * click goes through a debouncing listener to onViewClicked, which dispatches on the view id.
 * tv_app_cache, tv_privacy and iv_unlogin are both fields and click targets, so each is looked up
 * once and used for both. The other click views are kept only so unbind can detach their
 * listeners. Unbind nulls every field and listener exactly once.
 */
package com.miralix.android.view.mainpage.setting.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;
import com.miralix.android.view.mainpage.user.CircleImageView;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Live only between construction and unbind. Unbind treats null as already cleared.
   */
  private SettingActivity target;

  /**
   * Kept only so unbind can remove the click listener. The activity reaches the same view through
   * tvAppCache.
   */
  private View appCacheView;

  private View privacyView;

  private View unloginView;

  private View backView;

  private View headView;

  private View nickNameView;

  private View bandMobileView;

  private View shareView;

  private View updateView;

  private View clearCacheView;

  /**
   * Each click-only view is held here because the activity has no field for it.
   */
  private View companyView;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not the given type, so a layout mismatch fails
    // while binding.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.switchPush = Utils.findRequiredViewAsType(source, R.id.switch_push, "field 'switchPush'", Switch.class);
    target.switchSkipHead = Utils.findRequiredViewAsType(source, R.id.switch_skip_head, "field 'switchSkipHead'", Switch.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    // One lookup serves both the field and the click binding. The description names both so that a
    // missing view reports each use.
    view = Utils.findRequiredView(source, R.id.tv_app_cache, "field 'tvAppCache' and method 'onViewClicked'");
    // castView checks the type of the view already found instead of searching again.
    target.tvAppCache = Utils.castView(view, R.id.tv_app_cache, "field 'tvAppCache'", TextView.class);
    appCacheView = view;
    // The debouncing listener ignores a click that arrives while the previous one is still being
    // handled, so repeated taps cannot start an action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'tvPrivacy' and method 'onViewClicked'");
    target.tvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Its visibility is switched by the login-state callbacks in the activity.
    target.clUserInfo = Utils.findRequiredViewAsType(source, R.id.cl_user_info, "field 'clUserInfo'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_unlogin, "field 'ivUnlogin' and method 'onViewClicked'");
    target.ivUnlogin = Utils.castView(view, R.id.iv_unlogin, "field 'ivUnlogin'", TextView.class);
    unloginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Kept as a plain View with no cast, because only its visibility is changed.
    target.viewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
    // Click-only views like this get no field in the activity. onViewClicked tells them apart by
    // id alone.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_head, "method 'onViewClicked'");
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nick_name, "method 'onViewClicked'");
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_band_mobile, "method 'onViewClicked'");
    bandMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update, "method 'onViewClicked'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_cache, "method 'onViewClicked'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is the last click target. The company case in onViewClicked launches AboutUsActivity
    // and returns early.
    view = Utils.findRequiredView(source, R.id.tv_company, "method 'onViewClicked'");
    companyView = view;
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
    SettingActivity target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding views after unbind.
    target.ivHead = null;
    target.tvNickname = null;
    target.tvMobile = null;
    target.switchPush = null;
    target.switchSkipHead = null;
    target.tvAppVersion = null;
    target.tvAppCache = null;
    target.tvPrivacy = null;
    target.clUserInfo = null;
    target.ivUnlogin = null;
    target.viewBottom = null;

    // Detaching listeners drops the anonymous classes that capture target.
    appCacheView.setOnClickListener(null);
    appCacheView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    unloginView.setOnClickListener(null);
    unloginView = null;
    backView.setOnClickListener(null);
    backView = null;
    headView.setOnClickListener(null);
    headView = null;
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    bandMobileView.setOnClickListener(null);
    bandMobileView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    companyView.setOnClickListener(null);
    companyView = null;
  }
}
