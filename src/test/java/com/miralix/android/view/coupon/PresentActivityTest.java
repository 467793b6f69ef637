/*
 * Walks a gift claim across screens: wallet, gift list, claim form, success screen, then
 * logistics. Each screen is built from the intent Signed.next returns for the screen before it.
 * The form is submitted three times: first without region or street, then without street, then
 * complete. The first two are checked by the latest toast, the last by the started intent. The
 * final logistics row repeats the region picked in the form, so the claim's data went to the
 * server and came back.
 */
package com.miralix.android.view.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.view.Signed;
import com.miralix.android.view.personalcenter.MyWalletActivity;
import com.miralix.android.view.widget.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

/**
 * Gifts from the wallet: the seed gift is claimed with the address pickers, the claim is sent, the
 * success screen follows and leads on to the shipment, which the server now tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class PresentActivityTest {

    /**
     * Waits until the list has an adapter with rows, then returns the view of the first row with a
     * non-negative view type. This skips header and footer rows, which ListView gives a negative
     * type. Throws AssertionError if no row qualifies.
     */
    private static View firstRow(PullToRefreshListView list) throws Exception {
        ListView view = list.getRefreshableView();
        Signed.until(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) >= 0) {
                return adapter.getView(i, null, view);
            }
        }
        throw new AssertionError("no gift row");
    }

    /**
     * Fills one form field by id. The region and street fields are left empty; their pickers fill
     * them.
     */
    private static void set(AwardInfoActivity award, int id, String text) {
        ((EditText) award.findViewById(id)).setText(text);
    }

    @Test
    public void giftIsClaimedWithTheAddressPickersAndThenTracked() throws Exception {
        // Signs in first, because the wallet and gift screens load the user's data from the stub
        // server.
        Signed.in();
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.rl_gift).performClick();
        PresentActivity gifts = Robolectric.buildActivity(PresentActivity.class, Signed.next(wallet)).setup().get();

        View row = firstRow((PullToRefreshListView) gifts.findViewById(R.id.pl_present_list));
        assertEquals("马克杯", ((TextView) row.findViewById(R.id.tv_gift_name)).getText().toString());
        // The row's claim button starts the form; Signed.next reads that intent.
        row.findViewById(R.id.tv_now_get).performClick();
        Intent claim = Signed.next(gifts);
        assertEquals(AwardInfoActivity.class.getName(), claim.getComponent().getClassName());

        // The claim intent carries the gift into the form.
        AwardInfoActivity award = Robolectric.buildActivity(AwardInfoActivity.class, claim).setup().get();
        set(award, R.id.et_name, "Li Lei");
        set(award, R.id.et_phone, Signed.MOBILE);
        set(award, R.id.et_id_card, "110101199001011234");
        set(award, R.id.et_address, "Room 1");
        // the region and street start empty: a claim without them is held back
        award.findViewById(R.id.tv_submit).performClick();
        // The first submit stops at the region check, before any request is sent.
        assertEquals("请输入省、市、区", ShadowToast.getTextOfLatestToast());
        // region: the province the picker shows first (its second), its city and county, then the county's street
        award.findViewById(R.id.tv_province_please).performClick();
        PopupWindow regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup picker = (ViewGroup) regions.getContentView().findViewById(R.id.miralix_threePick);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("上海上海浦东新区", ((TextView) award.findViewById(R.id.tv_province)).getText().toString());
        // With the region set, the second submit stops at the street check instead.
        award.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入街道", ShadowToast.getTextOfLatestToast());
        award.findViewById(R.id.tv_street_please).performClick();
        PopupWindow streets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // tv_sure confirms the street picker's default choice without scrolling.
        streets.getContentView().findViewById(R.id.tv_sure).performClick();
        // Polls because the street text appears only after the picker's choice is applied.
        Signed.until(() -> "花木街道".equals(((TextView) award.findViewById(R.id.tv_street)).getText().toString()));

        // With every field filled, the submit starts the success screen.
        award.findViewById(R.id.tv_submit).performClick();
        Intent success = Signed.next(award);
        assertEquals(AwardSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The form finishes itself, so back does not return to a claim that was already sent.
        assertTrue(award.isFinishing());

        AwardSuccessActivity done = Robolectric.buildActivity(AwardSuccessActivity.class, success).setup().get();
        // tv_look_info leads to the shipment tracking screen.
        done.findViewById(R.id.tv_look_info).performClick();
        LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class, Signed.next(done)).setup().get();
        View step = firstRow((PullToRefreshListView) logistics.findViewById(R.id.pl_logistics_list));
        assertEquals("模拟快递", ((TextView) logistics.findViewById(R.id.tv_info)).getText().toString());
        // The status line ends with the region picked above, which confirms the claim's address
        // reached the server.
        assertEquals("已下单，收货地址：上海上海浦东新区",
                ((TextView) step.findViewById(R.id.tv_status)).getText().toString());
    }
}
