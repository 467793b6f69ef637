/*
 * Registers a fresh user, then runs the wallet's four request tasks in turn on one plain activity.
 * Each task reports through an AccountTest.Result, whose await runs the main looper until the
 * callback fires. The counts, list and gift answers come from StubServer's data for a new user.
 * The first listed coupon's id feeds the VIP-card activation, which is expected to call back with
 * null and show a toast.
 */
package com.miralix.android.coupon.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.miralix.android.model.coupon.CardBean;
import com.miralix.android.model.coupon.CouponNumBean;
import com.miralix.android.model.coupon.PresentBean;
import com.miralix.android.request.AccountTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The wallet's requests for a new user against the stand-in server: the counts, the coupon list,
 * the gifts, and a plain coupon refused as a VIP card.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void walletListsCouponsAndGiftsAndRefusesAPlainCouponAsVipCard() throws Exception {
        // Every later request runs after registration, with the user and session it creates.
        AccountTest.register();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AccountTest.Result num = new AccountTest.Result();
        new CouponNumTask().requestCouponNum(activity, num);
        CouponNumBean counts = (CouponNumBean) num.await();
        assertEquals("2", counts.getCouponNoUseNum());
        assertEquals("1", counts.getGiftNoUseNum());

        AccountTest.Result list = new AccountTest.Result();
        // With "all" and true, both coupons are expected in the plain list and none in the VIP
        // list.
        new CouponListTask().requestCoupons(activity, "all", true, list);
        CardBean cards = (CardBean) list.await();
        assertEquals(2, cards.getCouponList().size());
        assertEquals(0, cards.getCouponVipList().size());

        AccountTest.Result gifts = new AccountTest.Result();
        new GiftTask().requestGift(activity, gifts);
        assertEquals("马克杯", ((PresentBean) gifts.await()).getGiftList().get(0).getGiftTitle());

        AccountTest.Result activation = new AccountTest.Result();
        // The id comes from the list answer, so this step needs the list to hold at least one
        // coupon.
        new ActivateVipCardTask().activate(activity, cards.getCouponList().get(0).getId(), activation);
        // A refused activation calls back with null; its reason reaches the user only as the
        // latest toast.
        assertNull(activation.await());
        assertEquals("会员卡不可用", ShadowToast.getTextOfLatestToast());
    }
}
