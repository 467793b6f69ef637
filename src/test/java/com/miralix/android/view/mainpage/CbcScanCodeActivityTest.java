package com.miralix.android.view.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.personalcenter.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * What the scanner does with a read code: a web link opens the browser, a miralix link goes to
 * the app's own screen, anything unknown is shown as a toast, and the scanner closes either way.
 */
@RunWith(RobolectricTestRunner.class)
public class CbcScanCodeActivityTest {

    private static Result code(String text) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    @Test
    public void webLinkOpensTheBrowserAndCloses() {
        CbcScanCodeActivity a = Robolectric.buildActivity(CbcScanCodeActivity.class).setup().get();
        a.handleDecodeResult(code("https://127.0.0.1:18080/page.html"), new Bundle());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://127.0.0.1:18080/page.html",
                next.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.urlKey));
        assertTrue(a.isFinishing());
    }

    @Test
    public void miralixLinkOpensItsScreen() {
        CbcScanCodeActivity a = Robolectric.buildActivity(CbcScanCodeActivity.class).setup().get();
        a.handleDecodeResult(code("miralix:myself|settings"), new Bundle());
        assertEquals(UserSettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownTextIsShownAndNothingOpens() {
        CbcScanCodeActivity a = Robolectric.buildActivity(CbcScanCodeActivity.class).setup().get();
        a.handleDecodeResult(code("hello"), new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无法识别的二维码:hello", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
