/*
 * Drives the wallet screen: it starts the balance request, turns the outcome into a displayed
 * amount and opens VIP pages in the in-app browser. A failed request shows the last balance saved
 * in local storage, or 0 if none was saved.
 */
package com.miralix.android.view.mainpage.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miralix.android.R;
import com.miralix.android.base.BasePresenter;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CmmbConfig;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.ijkplayer.util.LocalStorage;
import com.miralix.android.view.browser.MainBrowserActivity;

public class WalletPresenter extends BasePresenter<WalletView> implements WalletCardLoader.CardLoadListener {
    private final Activity activity;
    private final WalletCardLoader cardLoader;

    public WalletPresenter(Activity activity) {
        this.activity = activity;
        // The false flag selects the general coupon list.
        cardLoader = new WalletCardLoader(false);
    }

    @Override
    public void onBalanceChanged(double balance) {
        // Each success caches the balance as text under local_change so that onChangeError() can
        // show it later.
        LocalStorage.putString(activity, "local_change", "" + balance);
        getView().setBalance(balance);
    }

    @Override
    public void onChangeError(String msg) {
        // fall back to the last stored balance
        String change = LocalStorage.getString(activity, "local_change");
        double lastBalance = TextUtils.isEmpty(change) ? 0 : Double.parseDouble(change);
        // Reusing onBalanceChanged() writes the fallback back to storage, e.g. a stored "12.5" is
        // shown and then saved again as 12.5.
        onBalanceChanged(lastBalance);
    }

    public void release() {
    }

    public void start() {
        cardLoader.setListener(this);
    }

    public void openVipPage() {
        String vipUrl = CmmbConfig.getVipPayUrl();
        if (AppUtils.isEmpty(vipUrl))
            return;
        Intent intent = new Intent(activity, MainBrowserActivity.class);
        intent.setData(Uri.parse(vipUrl));
        activity.startActivity(intent);
    }

    public void openVipExpirePage() {
        // The VIP expiry page path from the string resources is appended to the app address; an
        // empty result opens nothing.
        String url = CommonUtils.joinPath(
                AppUtils.getAddress(), activity.getString(R.string.bookVipExpire));
        if (AppUtils.isEmpty(url))
            return;
        Intent intent = new Intent(activity, MainBrowserActivity.class);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }
}
