/*
 * Opens MainBrowserActivity through Robolectric and checks four things: the page load, how the
 * WebViewClient routes miralix: links, the redirect to login without a session, and a link handled
 * after a browser was destroyed. The URL travels in a Bundle stored under the activity's class
 * name, under the urlKey entry. ApplicationData.isSessionValid is shared static state: tests that
 * need a session set it to true, and forgetSession clears it after every test.
 */
package com.miralix.android.view.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.android.view.personalcenter.PurchaseRecordActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainBrowserActivityTest {

    @Before
    public void startServer() {
        // Each test's session check or page talks to the stub server, so it starts before every
        // test.
        StubServer.start();
    }

    @After
    public void forgetSession() {
        // The flag is static, so a true left over from one test would let a later test skip the
        // session check.
        ApplicationData.isSessionValid = false;
    }

    /**
     * setup() runs create, start and resume, so the returned activity has already read its Bundle
     * and built its views.
     */
    private MainBrowserActivity open(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(MainBrowserActivity.urlKey, url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainBrowserActivity.class)
                .putExtra(MainBrowserActivity.class.getName(), bundle);
        return Robolectric.buildActivity(MainBrowserActivity.class, intent).setup().get();
    }

    /**
     * This depends on the layout: the WebView is child 0 of the pull-to-refresh container's
     * refreshable view. A layout change breaks the cast.
     */
    private WebView page(MainBrowserActivity browser) {
        MiraLixWebView container = (MiraLixWebView) browser.findViewById(R.id.second_browser_pull_refresh_webview);
        return (WebView) ((ViewGroup) container.getRefreshableView()).getChildAt(0);
    }

    @Test
    public void loadsThePageAndRoutesMiralixLinks() {
        // The session is marked valid, so the screen loads the page instead of going to login.
        ApplicationData.isSessionValid = true;
        String url = AppUtils.getAddress() + "/android/pay/video?id=1";
        MainBrowserActivity browser = open(url);
        // the page is opened one second after the screen starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        WebView page = page(browser);
        // The shadow records the last URL passed to loadUrl, which shows the delayed load ran
        // during the idle.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // True means the WebView does not load the miralix: URL itself, and the app starts the
        // purchase screen instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "miralix:purchase"));
        assertEquals(PurchaseRecordActivity.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appPageWithoutValidSessionGoesToLogin() throws InterruptedException {
        // isSessionValid is false here, because forgetSession reset it.
        MainBrowserActivity browser = open(AppUtils.getAddress() + "/android/pay/video?id=1");
        // the session check asks the server in the background; no session is held
        for (int i = 0; i < 100 && !browser.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(browser.isFinishing());
        // Login is read from the application's shadow, not the browser's, so the intent counts
        // wherever it was started from.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLinkAfterTheBrowserClosedOpensANewBrowser() {
        // Without a valid session, the browser built below could go to login instead of loading
        // its page.
        ApplicationData.isSessionValid = true;
        Bundle bundle = new Bundle();
        bundle.putString(MainBrowserActivity.urlKey, AppUtils.getAddress() + "/android/pay/vip");
        // The whole lifecycle runs through destroy, so no browser is alive when the link below is
        // handled.
        Robolectric.buildActivity(MainBrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainBrowserActivity.class).putExtra(MainBrowserActivity.class.getName(), bundle))
                .setup().pause().stop().destroy();

        // a page of another screen asks for an app page in the browser
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // activityToUrl takes a path. The started intent below shows the app address prefixed to
        // it: "/android/pay/video?id=1" becomes AppUtils.getAddress() plus that path.
        assertTrue(UrlSchemeHandler.handleUrl(other, "miralix:activityToUrl|/android/pay/video?id=1", new CallBackInterface() {
            @Override
            public Object callBack(Object result) {
                return null;
            }
        }));
        Intent started = shadowOf(other).getNextStartedActivity();
        // A null here would mean the handler relied on the destroyed browser instead of starting a
        // new one.
        assertNotNull(started);
        assertEquals(MainBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AppUtils.getAddress() + "/android/pay/video?id=1",
                started.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.urlKey));
    }
}
