package com.miralix.tvgeek;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.miralix.tv.controller.ControllerApplication;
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

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void addCollectionButtonSavesTheFavouriteForTheSession() throws Exception {
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url(StubServer.BASE + "/api/login_account/")
                .post(new FormBody.Builder().add("account", "demo").add("password", "demo123").build())
                .build()).execute().body().string();
        ControllerApplication.setControllerApplication(app,
                new JsonParser().parse(reply).getAsJsonObject().get("sessionid").getAsString(), "Demo");

        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.addCollection(null);
        await(() -> logged("是否成功"));
        assertTrue(logged("是否成功"));
        assertEquals("测试标题", RetrofitManager.createService(MineApiService.class).getCollectionList(1, 10)
                .blockingFirst().getList().get(0).getObjectName());
    }

    @Test
    public void withoutASessionTheServersRefusalIsLogged() throws Exception {
        ControllerApplication.setControllerApplication(app, "", null);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.addCollection(null);
        await(() -> logged("失败信息：login required"));
        assertTrue(logged("失败信息：login required"));
    }
}
