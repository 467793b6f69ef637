package com.miralix.android.view.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.view.Signed;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.mainpage.HomeActivity;
import com.miralix.android.view.personalcenter.MyWalletActivity;
import com.miralix.android.view.widget.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Cards and coupons from the wallet: the summary lists the user's coupons under their header, the
 * header opens the coupon list, a coupon its detail, whose share offers the coupon's activity page and
 * whose "use" opens the page of the tab setting's tab 6.
 */
@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryListAndDetailOfTheUsersCoupons() throws Exception {
        Signed.in();
        // the home screen stores the tab setting
        Robolectric.buildActivity(HomeActivity.class).setup();
        Signed.until(() -> new TabInfoDAO(RuntimeEnvironment.getApplication()).findById(6) != null);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.rl_card).performClick();
        CardActivity cards = Robolectric.buildActivity(CardActivity.class, Signed.next(wallet)).setup().get();

        // no VIP card: its empty header row, then the two seed coupons, the first under the coupon header
        ListView summary = ((PullToRefreshListView) cards.findViewById(R.id.pl_card_list)).getRefreshableView();
        Signed.until(() -> summary.getAdapter() != null);
        assertEquals(3 + 2, summary.getAdapter().getCount());
        View vipRow = summary.getAdapter().getView(1, null, summary);
        assertEquals("0张", text(vipRow, R.id.tv_num));
        View couponRow = summary.getAdapter().getView(2, null, summary);
        assertEquals("2张", text(couponRow, R.id.tv_num));
        assertEquals("1元优惠券", text(couponRow, R.id.tv_coupon_name));

        couponRow.findViewById(R.id.rl_name_info).performClick();
        Intent listIntent = Signed.next(cards);
        assertEquals("coupon", listIntent.getStringExtra("type"));
        CouponActivity list = Robolectric.buildActivity(CouponActivity.class, listIntent).setup().get();
        ListView coupons = ((PullToRefreshListView) list.findViewById(R.id.pl_coupon_list)).getRefreshableView();
        assertEquals(2 + 2, coupons.getAdapter().getCount());
        coupons.performItemClick(coupons.getAdapter().getView(2, null, coupons), 2, 2);

        CouponDetailsActivity detail = Robolectric.buildActivity(CouponDetailsActivity.class, Signed.next(list))
                .setup().get();
        assertEquals("2元优惠券", text(detail.getWindow().getDecorView(), R.id.tv_card_name));
        assertEquals("2.00元", text(detail.getWindow().getDecorView(), R.id.tv_price));
        detail.findViewById(R.id.tv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.dismiss();

        // "use" opens the page of the tab setting's tab 6 in the browser
        detail.findViewById(R.id.tv_get_into).performClick();
        Intent use = Signed.next(detail);
        assertEquals(MainBrowserActivity.class.getName(), use.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/android/pay/vip", use.getDataString());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void walletDotsMarkNewCardsAndGiftsInTheirRows() throws Exception {
        Signed.in();
        // the counts the space page's wallet item hands over
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)
                        .putExtra("cardNum", 2).putExtra("presentNum", 1)).setup().get();
        View cardDot = wallet.findViewById(R.id.image_red_point);
        View giftDot = wallet.findViewById(R.id.image_red_point2);
        Signed.until(() -> cardDot.getVisibility() == View.VISIBLE && giftDot.getVisibility() == View.VISIBLE);
        assertEquals(wallet.findViewById(R.id.rl_card), cardDot.getParent());
        assertEquals(wallet.findViewById(R.id.rl_gift), giftDot.getParent());
    }
}
