package com.miralix.tv.controller;

import android.app.Application;
import android.os.Looper;

import com.miralix.tv.controller.db.ControllerDBDao;
import com.miralix.tv.controller.utils.IRControlSendUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubhost.IrEmitterShadow;

import static org.robolectric.Shadows.shadowOf;

/**
 * Fresh controller state for each test: the session the main app hands over, and no remote
 * helper or database left from an earlier test.
 */
final class ControllerTestSupport {

    private ControllerTestSupport() {
    }

    static Application start() throws Exception {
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the IR sends that run on an Rx worker thread. */
    static void awaitPatterns(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (IrEmitterShadow.PATTERNS.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
