/*
 * Callbacks a list screen implements to receive results for each loaded page, errors, and when to
 * show or hide loading.
 */
package com.miralix.android.base.refresh;

import com.miralix.android.base.MvpView;

import java.util.List;

public interface RefreshView<T extends SelectableItem> extends MvpView {

    public void onLoadResult(int page, String msg);
    public void onLoadSuccess(int page, List<T> list, boolean append);
    public void showError(String message);
    public void showLoading();
    public void hideLoading();
}
