/*
 * Reports a loaded balance amount, or a failure message, to whoever asked for it.
 */
package com.miralix.android.view.coupon.change;

public interface BalanceCallback {
    void onBalance(double numToBig);

    void onBalanceError(String msg);
}
