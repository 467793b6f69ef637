/*
 * Holds the state of one paged load for subclasses. start records the page number, the refresh
 * flag and the view, then calls the onInit hook; attachView stores a view, then calls onAttach.
 * showMessage and onSelectionChanged are empty hooks that subclasses may override.
 */
package com.miralix.android.base.refresh;

import android.app.Activity;

import java.util.List;

public abstract class BaseRefreshPresenter {

    protected Activity activity;
    protected RefreshView view;
    protected boolean isRefresh;
    protected int page;

    protected void onInit() {

    }

    /**
     * The fields are assigned before onInit runs, so an onInit override can already read page,
     * isRefresh and view.
     */
    protected void start(int page, boolean isRefresh, RefreshView view) {
        this.page = page;
        this.isRefresh = isRefresh;
        this.view = view;
        onInit();
    }


    protected void attach(Activity activity) {
        this.activity = activity;
    }

    protected void attachView(RefreshView view) {
        this.view = view;
        onAttach();
    }

    protected void onAttach() {

    }

    public void showMessage(String message) {

    }

    public void onSelectionChanged(List<Integer> selectedPositions) {

    }
}
