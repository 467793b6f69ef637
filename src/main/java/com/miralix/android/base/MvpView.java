package com.miralix.android.base;

/**
 * Marker interface for views that a presenter can attach to.
 */
public interface MvpView { }
