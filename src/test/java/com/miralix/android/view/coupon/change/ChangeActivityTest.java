package com.miralix.android.view.coupon.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.view.Signed;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.view.coupon.change.data.PaymentStore;
import com.miralix.android.view.coupon.change.widget.MultiStateView;
import com.miralix.android.view.personalcenter.MyWalletActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Change (the user's balance): an order the pay stand-in leaves unpaid is cancelled at the server
 * (PaymentStore), so its share of the balance is never spent; the wallet's change screens show the
 * whole balance, and the records list, with nothing paid, its empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeActivityTest {

    private static String balance(Activity screen) throws Exception {
        TextView num = (TextView) screen.findViewById(R.id.textview_change_num);
        Signed.until(() -> num.getText().toString().startsWith("¥"));
        return num.getText().toString();
    }

    @Test
    public void unpaidOrderIsCancelledAndTheBalanceStaysWhole() throws Exception {
        Signed.in();
        // a video paid 2.00 from the balance and 1.00 by Alipay, whose stand-in answers unpaid
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UrlSchemeHandler.handleUrl(page, "miralix:cbcpay|2|500|1.00|/android/pay/result?type=1|1|0|2.00|3.00", null);
        Signed.until(() -> "您已取消支付，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        Field pending = PaymentStore.class.getDeclaredField("serviceOrderId");
        pending.setAccessible(true);
        String orderId = (String) pending.get(null);
        assertNotNull(orderId);
        long end = System.currentTimeMillis() + 3000;
        Signed.until(() -> System.currentTimeMillis() > end);
        // the cancel reached the server: the order can no longer be paid
        assertFalse(StubServer.markPaid(orderId));

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.rl_wallet).performClick();
        ChangeActivity change = Robolectric.buildActivity(ChangeActivity.class, Signed.next(wallet)).setup().get();
        assertEquals("¥ 20.00", balance(change));
        change.jump2ChangePage(null);
        ChangeDetailActivity detail = Robolectric.buildActivity(ChangeDetailActivity.class, Signed.next(change))
                .setup().get();
        assertEquals("¥ 20.00", balance(detail));
        detail.jump2ChangeList(null);
        ChangeDetailListActivity records = Robolectric.buildActivity(ChangeDetailListActivity.class,
                Signed.next(detail)).setup().get();
        MultiStateView states = (MultiStateView) records.findViewById(R.id.multi_changeview);
        Signed.until(() -> states.findViewById(R.id.multi_state_empty) != null);
    }
}
