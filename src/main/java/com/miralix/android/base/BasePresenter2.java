package com.miralix.android.base;

/**
 * The presenter side of the MVP bases (BaseMVPActivity, BaseFragment2, BaseBottomSheetDialog2):
 * attached to its view after creation and told of the host's lifecycle.
 */
public interface BasePresenter2<V extends MvpView> {

  void attachView(V view);

  void detachView();

  void onStart();

  void onResume();

  void onPause();

  void onStop();

  void onDestroy();
}
