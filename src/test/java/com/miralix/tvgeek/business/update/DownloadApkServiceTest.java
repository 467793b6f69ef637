/*
 * Starts DownloadApkService under Robolectric in two ways and checks the result. In the first, it
 * passes the update address and apk name as extras with StubServer running, then checks the
 * install intent the service opens. In the second, it hands the service a null intent and checks
 * that the service stops itself. Both register the application with ControllerApplication before
 * the service is built.
 */
package com.miralix.tvgeek.business.update;

import android.app.Application;
import android.content.Intent;

import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tv.controller.ControllerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app update download: the service fetches the new apk from the update address, keeps it in
 * the cache folder and opens the installer on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadApkServiceTest {

    @Test
    public void downloadedApkGoesToTheInstaller() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ControllerApplication.setControllerApplication(app, "session-1", "tester");
        Intent start = new Intent(app, DownloadApkService.class)
                .putExtra("apkBaseUrl", StubServer.BASE + "/partner/apk/")
                .putExtra("apkName", "tvgeek.apk");
        Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1);

        // getNextStartedActivity removes the intent from the queue, so the condition keeps the one
        // it took in this one-element holder instead of asking again afterwards. A lambda can only
        // write through such a final reference.
        Intent[] started = new Intent[1];
        ControllerTestSupport.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent install = started[0];
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data URI is a file path. It must be the apk name inside the cache folder, e.g.
        // <cacheDir>/tvgeek.apk, and the file must hold the downloaded bytes.
        File apk = new File(install.getData().getPath());
        assertEquals(new File(app.getCacheDir(), "tvgeek.apk").getAbsolutePath(), apk.getAbsolutePath());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void stickyRestartWithoutIntentStopsInsteadOfCrashing() {
        Application app = RuntimeEnvironment.getApplication();
        ControllerApplication.setControllerApplication(app, "session-1", "tester");
        DownloadApkService service = Robolectric.buildService(DownloadApkService.class).create().get();

        // Android passes a null intent when it restarts a sticky service after its process died,
        // so no extras are there to read.
        service.onStartCommand(null, 0, 1);

        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
