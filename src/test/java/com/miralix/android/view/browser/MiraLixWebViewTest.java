/*
 * Logs in through LoginTask against StubServer, polling the main looper until the result callback
 * runs. It then checks that the session id held by the user manager was written into the WebView
 * CookieManager for the app address as "sessionid=<id>".
 */
package com.miralix.android.view.browser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.request.LoginTask;
import com.miralix.android.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MiraLixWebViewTest {

    @Test
    public void loginPutsTheSessionIntoTheWebCookies() throws InterruptedException {
        StubServer.start();
        final List<Object> results = new ArrayList<>();
        // The callback only collects results, so the loop below can tell when the login finished.
        new LoginTask(null, "demo", "demo123", false, new ResponseCallback() {
            @Override
            public void callBack(Object result) {
                results.add(result);
            }
        });
        // Polls for up to 100 rounds of 50 ms, idling the main looper so the posted callback can
        // run.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(results.isEmpty());
        String session = ApplicationData.globalContext.getUserManager().getSessionId();
        // A non-empty id matters: with an empty id, the cookie check below would pass for any
        // cookie containing "sessionid=".
        assertFalse(session.isEmpty());
        String cookie = CookieManager.getInstance().getCookie(AppUtils.getAddress());
        assertNotNull(cookie);
        assertTrue(cookie.contains("sessionid=" + session));
    }
}
