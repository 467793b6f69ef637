/*
 * Bridges a screen's view and a BaseRefreshPresenter. This class is itself passed to the inner
 * presenter as its RefreshView, so results the inner presenter reports come back here and are
 * forwarded to getView(). The constructor attaches the activity to the inner presenter; load
 * starts a page through start and attach calls attachView, each passing this.
 */
package com.miralix.android.base.refresh;

import android.app.Activity;

import com.miralix.android.base.BasePresenter;

import java.util.List;

public class RefreshPresenter
        extends BasePresenter<RefreshView>
        implements RefreshView
{

    protected Activity activity;
    protected BaseRefreshPresenter presenter;

    public RefreshPresenter(Activity activity, BaseRefreshPresenter presenter) {
        this.activity = activity;
        // presenter is used before it is stored, so a null presenter fails here in the
        // constructor.
        presenter.attach(activity);
        this.presenter = presenter;
    }

    @Override
    public void onLoadResult(int page, String msg) {
        // Each RefreshView method here forwards its arguments unchanged to the view held by
        // BasePresenter.
        getView().onLoadResult(page, msg);
    }

    @Override
    public void onLoadSuccess(int page, List list, boolean append) {
        getView().onLoadSuccess(page, list, append);
    }

    public void load(int page, boolean isRefresh) {
        // Passing this as the view routes the inner presenter's results back through this class.
        presenter.start(page, isRefresh, this);
    }

    public void showMessage(String message) {
        presenter.showMessage(message);
    }

    public void onSelectionChanged(List<Integer> selectedPositions) {
        presenter.onSelectionChanged(selectedPositions);
    }


    @Override
    public void showError(String message) {
        getView().showError(message);
    }

    public void attach() {
        presenter.attachView(this);
    }

    @Override
    public void showLoading() {
        getView().showLoading();
    }

    @Override
    public void hideLoading() {
        getView().hideLoading();
    }
}
