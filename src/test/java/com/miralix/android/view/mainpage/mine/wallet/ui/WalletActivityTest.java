/*
 * Tests the wallet screen from the mine tab for a logged-in user. The first test waits for the
 * balance "20.00" from the server and opens the coupon list, which should hold two cards. It then
 * taps the wallet's VIP button and expects MainBrowserActivity at BASE + "/android/pay/vip". The
 * second test checks that a coupon row's button, which has the same id tv_open_vip, carries its
 * own label.
 */
package com.miralix.android.view.mainpage.mine.wallet.ui;

import static com.miralix.android.view.mainpage.Screens.click;
import static com.miralix.android.view.mainpage.Screens.follow;
import static com.miralix.android.view.mainpage.Screens.fromMineTab;
import static com.miralix.android.view.mainpage.Screens.next;
import static com.miralix.android.view.mainpage.Screens.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.mainpage.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The wallet from the mine tab: the balance the server keeps, the coupon cards, and the VIP pay
 * page it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        Screens.login();
    }

    @Test
    public void showsBalanceAndCardsAndOpensTheVipPayPage() throws Exception {
        final WalletActivity wallet = fromMineTab(R.id.tv_mine_wallet, WalletActivity.class);
        // The balance comes from the server, so the test waits until the text matches.
        until(() -> "20.00".equals(((TextView) wallet.findViewById(R.id.tv_change_num)).getText().toString()));

        click(wallet.findViewById(R.id.tv_coupon_card));
        // follow picks up the CouponCardActivity the tap started.
        CouponCardActivity coupons = follow(wallet, CouponCardActivity.class);
        final RecyclerView list = coupons.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // The VIP button is tapped on the wallet activity, which the test still holds after the
        // coupon screen opened.
        click(wallet.findViewById(R.id.tv_open_vip));
        Intent pay = next(wallet);
        assertEquals(MainBrowserActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(StubServer.BASE + "/android/pay/vip", pay.getDataString());
    }

    @Test
    public void couponCardsOfferToUseThemNotToOpenVip() throws Exception {
        final WalletActivity wallet = fromMineTab(R.id.tv_mine_wallet, WalletActivity.class);
        click(wallet.findViewById(R.id.tv_coupon_card));
        CouponCardActivity coupons = follow(wallet, CouponCardActivity.class);
        final RecyclerView list = coupons.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // Lays the list out so the row at position 0 has a view holder.
        list.layout(0, 0, 1080, 1920);
        // The row's button has the id the wallet uses for its VIP button, so the lookup starts
        // from the row's item view.
        TextView action = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_open_vip);
        assertEquals("立即使用", action.getText().toString());
    }
}
