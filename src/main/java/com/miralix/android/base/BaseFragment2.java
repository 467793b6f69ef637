/*
 * Base fragment that inflates and binds a layout once per view, creates and attaches a presenter,
 * and forwards lifecycle events to it. createContentView runs a fixed order: inflate and bind,
 * read the arguments, create the presenter, initViews, initListeners, then mark the view created
 * and load if visible. isViewCreated, dataLoaded and userVisible are shared by createContentView,
 * setUserVisibleHint and onDestroyView, so loadData runs once per view and only while the fragment
 * is visible. The activity launch helpers use hostActivity, which onAttach sets.
 */
package com.miralix.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.miralix.tvgeek.common.util.Toastkeeper;

public abstract class BaseFragment2<P extends BasePresenter2> extends Fragment
    implements MvpView {

  private Unbinder unbinder = null;

  protected P presenter;

  protected boolean isViewCreated = false;

  protected boolean dataLoaded = false;

  /**
   * Defaults to true, so a fragment that never receives a visibility hint loads as soon as its
   * view exists.
   */
  protected boolean userVisible = true;

  /**
   * Null until onAttach, so the launch helpers need an attached fragment.
   */
  protected Activity hostActivity = null;

  protected View rootView = null;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    createContentView(inflater, container);
    return rootView;
  }

  private void createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
    // A second call while the view exists inflates nothing, and onCreateView hands back the same
    // rootView.
    if (isViewCreated) {
      return;
    }

    rootView = inflater.inflate(getLayoutId(), container, false);
    unbinder = ButterKnife.bind(this, rootView);

    // Arguments are read before the presenter and views are set up, so subclasses can use them in
    // createPresenter and initViews.
    handleArguments(getArguments());

    ensureViewCreated();

    bindPresenter();

    initViews();
    initListeners();

    isViewCreated = true;

    // For example, a fragment created visible with nothing loaded calls loadData and then
    // onUserVisible(true) right here.
    loadIfVisible(userVisible, dataLoaded);
  }

  private void bindPresenter() {
    if (presenter != null) {
      presenter.onDestroy();
    }
    presenter = createPresenter();
    if (presenter != null) {
      presenter.attachView(this);
    }
  }

  private void ensureViewCreated() {
    if (rootView == null) {
      throw new NullPointerException("FragmentView is null");
    }
  }

  /**
   * 返回资源id
   */
  protected abstract @LayoutRes int getLayoutId();

  protected <T extends View> T findView(@IdRes int id) {
    // NO_ID returns null. Any other id throws while rootView is null.
    if (id == View.NO_ID) {
      return null;
    }
    ensureViewCreated();
    return (T) rootView.findViewById(id);
  }

  protected void handleArguments(Bundle arguments) {

  }

  protected void openActivity(Class<? extends Activity> toClass) {
    openActivity(toClass, null);
  }


  protected void openActivityForResult(
      Class<? extends Activity> toClass, int requestCode) {
    openActivityForResult(toClass, requestCode, null);
  }


  protected void openActivityForResult(Class<? extends Activity> toClass,
      int requestCode, Bundle data) {
    Intent i = new Intent(hostActivity, toClass);
    // The data Bundle, possibly null, goes under the key "bundle", and the started activity must
    // read it from there.
    i.putExtra("bundle", data);
    startActivityForResult(i, requestCode);
  }

  protected void openActivity(Class<? extends Activity> toClass, Bundle data) {
    Intent i = new Intent(hostActivity, toClass);
    i.putExtra("bundle", data);
    startActivity(i);
  }

  protected void openActivityWithExtra(Class<? extends Activity> toClass, String name,
      String value) {
    Intent i = new Intent(hostActivity, toClass);
    i.putExtra(name, value);
    startActivity(i);
  }

  public void showToast(String message) {
    Toastkeeper.getInstance().createBuilder(getActivity()).setMessage(message).show();
  }

  protected void onUserVisible(boolean firstTime) {

  }

  /**
   * loadData runs at most once per view. onUserVisible gets true only on the showing that
   * loaded.
   */
  protected void loadIfVisible(boolean visible, boolean loaded) {
    // Trace: on the first visible call loaded is false, so loadData runs, dataLoaded becomes true,
    // and onUserVisible(true) follows; a later visible call only gets onUserVisible(false), and a
    // hidden one does nothing.
    if (visible) {
      if (!loaded) {
        loadData();
        dataLoaded = true;
      }
      onUserVisible(!loaded);
    }
  }

  /**
   * 创建Presenter
   */
  protected P createPresenter() {
    return null;
  }

  /**
   * 初始化view
   */
  protected void initViews() {

  }

  protected void initListeners() {

  }

  protected abstract void loadData();

  public boolean onBackPressed() {
    return false;
  }

  @Override public void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Falls back to getActivity() when the context is not an Activity.
    if (context instanceof Activity) {
      hostActivity = (Activity) context;
    } else {
      hostActivity = getActivity();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (unbinder != null) {
      unbinder.unbind();
    }
    if (presenter != null) {
      presenter.onDestroy();
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Reset so that a recreated view inflates and loads again. The presenter is only detached
    // here; onDestroy, or binding a presenter for a recreated view, destroys it.
    isViewCreated = false;
    dataLoaded = false;
    if (presenter != null) {
      presenter.detachView();
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (presenter != null) {
      presenter.onPause();
    }
  }

  @Override public void onResume() {
    super.onResume();
    if (presenter != null) {
      presenter.onResume();
    }
  }

  @Override public void onStart() {
    super.onStart();
    if (presenter != null) {
      presenter.onStart();
    }
  }

  @Override public void onStop() {
    super.onStop();
    if (presenter != null) {
      presenter.onStop();
    }
  }

  /**
   * Loads the data once the view exists and the fragment becomes visible.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    this.userVisible = isVisibleToUser;
    // Before the view exists the hint is only stored, and createContentView applies it once the
    // view is built.
    if (isViewCreated) {
      loadIfVisible(userVisible, dataLoaded);
    }
  }
}
