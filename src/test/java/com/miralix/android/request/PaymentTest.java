package com.miralix.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.miralix.android.model.CallBackInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/**
 * A video bought with Alipay: the server makes the order, the pay stand-in answers unpaid, and
 * the video stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void alipayOrderAnsweredUnpaidLeavesTheVideoUnpaid() throws Exception {
        AccountTest.register();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] paid = { false };

        new AlipayPaymentTask(activity, "", new CallBackInterface() {
            @Override
            public Object callBack(Object data) {
                paid[0] = true;
                return null;
            }
        }).submitPayment("3.00", "500", "1", "0", "0", "3.00");

        String cancelled = "\u60a8\u5df2\u53d6\u6d88\u652f\u4ed8\uff0c\u8bf7\u91cd\u8bd5\uff01";
        for (int i = 0; i < 200 && !cancelled.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(cancelled, ShadowToast.getTextOfLatestToast());
        assertFalse(paid[0]);

        AccountTest.Result info = new AccountTest.Result();
        new VideoInfoRequest(activity).request(activity, "500", "1", 0, info);
        JSONObject pay = ((JSONObject) info.await()).getJSONObject("videoInfoPay");
        assertNotNull(pay);
        assertFalse(pay.getBoolean("pay_state"));
    }
}
