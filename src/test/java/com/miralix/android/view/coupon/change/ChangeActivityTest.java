package com.miralix.android.view.coupon.change;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.view.Signed;
import com.miralix.android.view.coupon.change.widget.MultiStateView;
import com.miralix.android.view.personalcenter.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Change (the user's balance): the wallet's change screens show the balance the server holds, and
 * the records list, with nothing paid yet, its empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeActivityTest {

    private static String balance(Activity screen) throws Exception {
        TextView num = (TextView) screen.findViewById(R.id.textview_change_num);
        Signed.until(() -> num.getText().toString().startsWith("¥"));
        return num.getText().toString();
    }

    @Test
    public void balanceDetailsAndRecordsFromTheWallet() throws Exception {
        Signed.in();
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
