package com.miralix.tv.controller;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.miralix.tv.controller.db.ControllerDBDao;
import com.miralix.tv.controller.utils.IRControlSendUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubhost.IrEmitterShadow;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Fresh controller state for each test: the session the main app hands over, and no remote
 * helper or database left from an earlier test; the demo account's sign-in at the stand-in server,
 * and waits that run the main looper.
 */
public final class ControllerTestSupport {

    private ControllerTestSupport() {
    }

    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field db = ControllerApplication.class.getDeclaredField("sDatabaseHelper");
        db.setAccessible(true);
        db.set(null, null);
        Field dao = ControllerDBDao.class.getDeclaredField("ourInstance");
        dao.setAccessible(true);
        dao.set(null, null);
        IRControlSendUtil.instances = null;
        IrEmitterShadow.PATTERNS.clear();
        IrEmitterShadow.FREQUENCIES.clear();
        ControllerApplication.setControllerApplication(app, "session-1", "tester");
        return app;
    }

    /** The main app logs the demo account in at the stand-in server and hands the session to the module. */
    public static Application signIn() throws Exception {
        StubServer.start();
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url(StubServer.BASE + "/api/login_account/")
                .post(new FormBody.Builder().add("account", "demo").add("password", "demo123").build())
                .build()).execute().body().string();
        Application app = RuntimeEnvironment.getApplication();
        ControllerApplication.setControllerApplication(app,
                new JsonParser().parse(reply).getAsJsonObject().get("sessionid").getAsString(), "Demo");
        return app;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds or 8 s have passed, then once more. */
    public static void await(Callable<Boolean> done) throws Exception {
        await(done, 8000);
    }

    public static void await(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** Waits for the IR sends that run on an Rx worker thread. */
    public static void awaitPatterns(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (IrEmitterShadow.PATTERNS.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
