/*
 * Callback used to ask for the data to be loaded again.
 */
package com.miralix.android.view.coupon.change;

public interface ReloadListener {

    void onReload();
}
