/*
 * Drives two payment paths against the stub server and checks that no payment is recorded on
 * either. The Alipay test registers a user, submits the payment with a callback that would set a
 * flag, and polls the main looper until the expected toast is the latest one. It then asks
 * VideoInfoRequest for the video and reads its pay state. The WeChat test signs in, registers a
 * package named like WeChat, and sends a pay link through UrlSchemeHandler until a PayReq is
 * recorded. It then builds the pay entry screen with a success code, follows the page it starts,
 * and downloads that page over HTTP.
 */
package com.miralix.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.Signed;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * A video bought with Alipay: the server makes the order, the pay stand-in answers unpaid, and
 * the video stays unpaid. Bought with WeChat from a page's pay link: WeChat's answer to the app's
 * pay entry screen opens the return page, which shows the order unpaid.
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
        // A one-element array lets the anonymous callback set a flag that the test reads
        // afterwards, since captured locals must be effectively final.
        final boolean[] paid = { false };

        new AlipayPaymentTask(activity, "", new CallBackInterface() {
            @Override
            public Object callBack(Object data) {
                paid[0] = true;
                return null;
            }
        }).submitPayment("3.00", "500", "1", "0", "0", "3.00");

        // This is the exact toast text the loop below waits for. It is compared with equals, so
        // any other toast, even a similar one, keeps the loop going.
        String cancelled = "\u60a8\u5df2\u53d6\u6d88\u652f\u4ed8\uff0c\u8bf7\u91cd\u8bd5\uff01";
        // Up to 200 rounds of a 20 ms sleep plus 20 ms of looper time. Toasts posted from the
        // payment's answer only appear once the main looper runs.
        for (int i = 0; i < 200 && !cancelled.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(cancelled, ShadowToast.getTextOfLatestToast());
        // The callback was never invoked, so the payment was not reported as successful.
        assertFalse(paid[0]);

        AccountTest.Result info = new AccountTest.Result();
        new VideoInfoRequest(activity).request(activity, "500", "1", 0, info);
        // org.json's getJSONObject throws when the key is missing, so a missing "videoInfoPay"
        // object fails here, before the assertNotNull.
        JSONObject pay = ((JSONObject) info.await()).getJSONObject("videoInfoPay");
        assertNotNull(pay);
        assertFalse(pay.getBoolean("pay_state"));
    }

    @Test
    public void weChatPayAnswerOpensTheReturnPageOfTheUnpaidOrder() throws Exception {
        Signed.in();
        // Registering a PackageInfo named "com.tencent.mm" with the shadow package manager makes
        // lookups of that package name find it as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // a page's pay link with pay type 3 (WeChat) sends the server's order to the WeChat app
        UrlSchemeHandler.handleUrl(activity, "miralix:cbcpay|3|500|3.00|/android/pay/result?type=1|1", null);
        // Waits until the last request recorded by WXAPIFactory is a PayReq. The size check comes
        // first so that get never receives index -1 on an empty list.
        Signed.until(() -> WXAPIFactory.sentRequests.size() > 0
                && WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1) instanceof PayReq);
        // the WeChat app answers by opening the app's pay entry screen
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
                .putExtra(WXAPIFactory.EXTRA_TYPE, PayReq.TYPE).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0)).setup().get();
        // The entry screen, given a pay-type response with error code 0, is expected to start the
        // in-app browser. Robolectric records that start instead of launching it.
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), back.getComponent().getClassName());
        String page = back.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.urlKey);
        // The page URL is passed as the assertion message, so a failure shows what was opened.
        // Only the prefix is fixed, because the server order id is appended after it.
        assertTrue(page, page.startsWith(AppUtils.getAddress() + "/android/pay/result?type=1&serverOrderId="));
        // nothing paid it: the page tells so
        assertTrue(new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next().contains("未支付"));
    }
}
