package com.miralix.android.view.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.view.Signed;
import com.miralix.android.view.mainpage.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Bank-card pay: a page's miralix:cbcpay link (pay type 4) runs BcPayTask, which gets the order's
 * bank form from the server and opens it in the pay browser; the bank's miralix:bcpay link back goes to the result page in the in-app browser.
 */
@RunWith(RobolectricTestRunner.class)
public class BcPayBrowserActivityTest {

    @Test
    public void bankFormOfTheOrderOpensAndItsReturnLinkReachesTheResultPage() throws Exception {
        Signed.in();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Signed.until(() -> shadowOf(home).getNextStartedActivity() == null);

        // a page's pay link with pay type 4 (bank card) runs BcPayTask
        assertTrue(UrlSchemeHandler.handleUrl(home, "miralix:cbcpay|4|500|3.00|/android/pay/result?type=1|1", null));
        Intent open = Signed.next(home);
        assertEquals(BcPayBrowserActivity.class.getName(), open.getComponent().getClassName());

        BcPayBrowserActivity browser = Robolectric.buildActivity(BcPayBrowserActivity.class, open).setup().get();
        CbcDefaultWebView container = (CbcDefaultWebView) browser.findViewById(R.id.second_browser_pull_refresh_webview);
        WebView page = (WebView) container.getRefreshableView();
        String form = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(form, form.contains("/pay/bank\"") && form.contains("Summer Rain: 3.00"));

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "miralix:bcpay#/android/pay/result?type=1&serverOrderId=O1"));
        Intent result = Signed.next(browser);
        assertEquals(MainBrowserActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppUtils.getAddress() + "/android/pay/result?type=1&serverOrderId=O1",
                result.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.urlKey));
    }
}
