/*
 * Lets the wallet presenter push a fetched or cached balance to the screen.
 */
package com.miralix.android.view.mainpage.mine.wallet;

import com.miralix.android.base.MvpView;

public interface WalletView extends MvpView {
    void setBalance(double balance);
}
