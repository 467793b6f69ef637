package com.miralix.android.base;

/**
 * Holds the attached view for a presenter; the lifecycle hooks do nothing unless overridden.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

  private V view;

  @Override public void attachView(V view) {
    this.view = view;
  }

  @Override public void detachView() {
    view = null;
  }

  /**
   * The attached view, or null before attachView and after detachView.
   */
  public V getView() {
    return view;
  }

  @Override public void onStart() {
  }

  @Override public void onResume() {
  }

  @Override public void onPause() {
  }

  @Override public void onStop() {
  }

  @Override public void onDestroy() {
  }
}
