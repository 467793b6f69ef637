/*
 * Template activity that inflates getLayoutId, binds views with ButterKnife, creates and attaches
 * an optional presenter, then calls handleIntent, initViews, initData and initListeners in that
 * order. Start, resume, pause and stop are forwarded to the presenter when one exists. onDestroy
 * stops and detaches the presenter and unbinds views before the superclass runs.
 */
package com.miralix.android.base;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseMVPActivity<P extends BasePresenter2> extends AbsActivity implements MvpView {

  private Unbinder unbinder;

  protected P presenter;

  private void initPresenter() {
    presenter = createPresenter();
    // A null presenter is allowed, and every forwarding method below checks for it.
    if (presenter != null) presenter.attachView(this);
  }

  /**
   * 创建一个Presenter
   * 如果返回的值为null,不做任何处理
   *
   * @return new Presenter
   */
  protected P createPresenter(){
    return null;
  }

  /**
   * 在setContentView()之后调用,处理启动的Intent
   */
  protected void handleIntent(Intent intent) {
  }

  protected abstract int getLayoutId();

  protected void initViews() {
  }

  protected void initData() {
  }

  protected void initListeners() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    // Binding must follow setContentView so the inflated views exist. The presenter is attached
    // before handleIntent and the init hooks so they can use it.
    unbinder = ButterKnife.bind(this);
    initPresenter();
    handleIntent(getIntent());
    initViews();
    initData();
    initListeners();
  }

  @Override
  protected void onDestroy() {
    if (presenter != null) {
      // The presenter's onDestroy runs while the view is still attached; detachView comes after
      // it.
      presenter.onDestroy();
      presenter.detachView();
    }
    if (unbinder != null) {
        unbinder.unbind();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (presenter != null) presenter.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (presenter != null) presenter.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (presenter != null) presenter.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (presenter != null) presenter.onStop();
  }
}
