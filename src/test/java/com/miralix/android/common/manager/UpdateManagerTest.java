/*
 * Starts UpdateManager's automatic check from a plain activity and polls the main looper until an
 * UpdateDialog shows. It confirms the dialog, then polls the activity's started intents until the
 * install intent appears. The custom application class marks external storage as mounted before
 * ApplicationData starts. The test ends by checking the intent's action, type and content
 * authority, and that the downloaded package is not empty.
 */
package com.miralix.android.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.Constants;
import com.miralix.android.view.dialog.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The daily update check as the home screen starts it: the server offers a newer version, the
 * user confirms, the package is downloaded into storage and handed to the installer through the
 * FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UpdateManagerTest.MountedStorageApp.class)
public class UpdateManagerTest {

    /** The app as on a device whose external storage, where the package is saved, is mounted at start. */
    public static class MountedStorageApp extends ApplicationData {
        @Override
        public void onCreate() {
            // Set before super.onCreate, so startup code in ApplicationData already sees mounted
            // storage.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            super.onCreate();
        }
    }

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void offeredUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateManager(activity).autoUpdateSoftware();

        // Polls up to 200 times, with a 20 ms sleep plus 20 ms of looper time, until the latest
        // dialog is the update offer.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof UpdateDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof UpdateDialog);
        // The update dialog's first button is the one clicked to accept.
        offer.findViewById(R.id.dialog_update_layout_btn_1).performClick();

        Intent install = null;
        // The download goes on while the looper is idled, and the first started intent ends the
        // loop.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data URI carries the app's FileProvider authority, not a file path.
        assertEquals("com.miralix.android.provider", install.getData().getAuthority());
        // The package is saved as miralix.apk under the storage root; a length above zero shows
        // bytes were written.
        assertTrue(new File(Constants.storageRootPath + "miralix.apk").length() > 0);
    }
}
