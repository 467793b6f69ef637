package com.miralix.android.base;

/**
 * A presenter of an MVP view; BasePresenter is the implementation.
 */
public interface MvpPresenter<V extends MvpView> extends BasePresenter2<V> {
}
