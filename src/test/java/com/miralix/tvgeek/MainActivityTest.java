/*
 * Runs the module's API test screen under Robolectric against the StubServer. After the demo
 * account signs in, addCollection must log the expected success text under tag "TAG", and the
 * saved favourite must then be the first entry of the collection list fetched through the same
 * service. With an empty session the same call must instead log the server's refusal text.
 */
package com.miralix.tvgeek;

import android.app.Application;

import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tv.controller.ControllerTestSupport;
import com.miralix.tvgeek.business.my.MineApiService;
import com.miralix.tvgeek.common.http.RetrofitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

import static com.miralix.tv.controller.ControllerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The module's API test screen: a request button sends its MineApiService request with the
 * session the main app handed over, and logs the outcome.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // The server is started here as well as in signIn, because the refusal test never signs in
        // yet still needs a server to answer.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Logs are cleared so a message left by an earlier test cannot satisfy logged.
        ShadowLog.clear();
    }

    /**
     * Returns whether any entry under tag "TAG" equals text exactly; a message that only contains
     * text does not count.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addCollectionButtonSavesTheFavouriteForTheSession() throws Exception {
        ControllerTestSupport.signIn();

        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // addCollection is called directly with a null View, as the button's click handler would
        // be.
        screen.addCollection(null);
        await(() -> logged("是否成功"));
        assertTrue(logged("是否成功"));
        // The favourite is read back with a blocking call through the same Retrofit service, so
        // the check goes through the server rather than the screen.
        assertEquals("测试标题", RetrofitManager.createService(MineApiService.class).getCollectionList(1, 10)
                .blockingFirst().getList().get(0).getObjectName());
    }

    @Test
    public void withoutASessionTheServersRefusalIsLogged() throws Exception {
        // An empty session id and a null name replace any session a previous test handed over, so
        // the request goes out without a valid session.
        ControllerApplication.setControllerApplication(app, "", null);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.addCollection(null);
        await(() -> logged("失败信息：请先登录"));
        assertTrue(logged("失败信息：请先登录"));
    }
}
