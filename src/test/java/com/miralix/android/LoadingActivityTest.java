/*
 * Each test sets which permissions are granted and the stored versionName, builds LoadingActivity
 * through Robolectric and checks what follows. It looks at the privacy dialog, at book tabs in
 * TabInfoDAO as proof that initApp ran, at the next started activity, and at whether the activity
 * is finishing. A stored versionName equal to the app's version marks a known install; without
 * one, the start counts as an update. Delayed work is driven by runFor.
 */
package com.miralix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.Signed;
import com.miralix.android.view.MiraLixGuidePageActivity;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.mainpage.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The app's start as the launcher does it: ApplicationData, then LoadingActivity through the
 * privacy dialog and the permission check into initApp, then the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /**
     * Tests grant all three to reach initApp, or leave out location to stop before it.
     */
    static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION };

    @Before
    public void startServer() {
        // Runs before each test, since the start-up flow talks to this server.
        StubServer.start();
    }

    /** Lets the main looper run the posted work for the given time, 100 ms at a time. */
    static void runFor(long millis) throws InterruptedException {
        // The 20 ms real sleep in each step leaves time for background threads; 1500 ms is 15
        // steps, enough to pass the one-second wait before the next screen.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void freshInstallGoesThroughPrivacyIntoInitAppAndTheGuidePages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);

        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity activity = controller.get();

        // A fresh install counts as an update: the privacy dialog comes first, nothing is loaded.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        // No tabs exist before agreeing, which shows initApp has not run.
        assertTrue(new TabInfoDAO(app).findBookTabs(false).isEmpty());

        privacy.findViewById(R.id.privacy_agree).performClick();

        // initApp stored the built-in book tabs and, after the one-second wait, opens the guide.
        assertEquals(4, new TabInfoDAO(app).findBookTabs(false).size());
        runFor(1500);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MiraLixGuidePageActivity.class.getName(), next.getComponent().getClassName());
        // After opening the guide, the loading screen finishes and stores the current version, so
        // the next start counts as a known install.
        assertTrue(activity.isFinishing());
        assertEquals(AppUtils.getVersionName(), PreferenceUtil.getString("versionName"));
    }

    @Test
    public void knownVersionSkipsPrivacyAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Storing the current version makes this a known install.
        PreferenceUtil.putString("versionName", AppUtils.getVersionName());

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        // The tabs already exist right after setup, with no dialog to agree to.
        assertEquals(4, new TabInfoDAO(app).findBookTabs(false).size());
        runFor(1500);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingTheLoadingScreenBeforeTheJumpOpensNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        PreferenceUtil.putString("versionName", AppUtils.getVersionName());

        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        // The activity is torn down inside the one-second wait; letting the looper run past it
        // must start nothing.
        controller.pause().stop().destroy();
        runFor(1500);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void interruptedPermissionRequestDoesNotStartTheApp() throws Exception {
        PreferenceUtil.putString("versionName", AppUtils.getVersionName());
        Application app = RuntimeEnvironment.getApplication();
        // Location is withheld, so the activity asks for it instead of starting.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // an interrupted request reports empty arrays; location is still missing
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        // Empty result arrays count as neither granted nor refused: initApp stays unrun and the
        // latest dialog is still showing.
        assertTrue(new TabInfoDAO(app).findBookTabs(false).isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storedUserWhosePasswordTheServerRefusesIsRegisteredSilently() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        PreferenceUtil.putString("versionName", AppUtils.getVersionName());
        // A saved user whose password the server no longer accepts.
        UserInfo stale = new UserInfo();
        stale.setUsername("demo");
        stale.setPassword("changed elsewhere");
        ApplicationData.globalContext.getUserManager().saveUser(stale);

        Robolectric.buildActivity(LoadingActivity.class).setup();

        // the refusal (code 102) leads to an account of the server's making, signed in
        Signed.until(() -> !"demo".equals(new UserInfoDAO(app).getUserInfo(app).getUsername()));
        // Waits until the user stored in UserInfoDAO is no longer demo, then checks that the user
        // manager reports a login.
        assertTrue(ApplicationData.globalContext.getUserManager().isLogin());
    }

    @Test
    public void serversSplashAdShowsOnTheNextStartWithTappableImageAndSkipLabel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        PreferenceUtil.putString("versionName", AppUtils.getVersionName());
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // The first start runs 1.5 s so the ad it fetches is stored for the second start.
        runFor(1500);

        // the ad the first start fetched counts down on the second; its image opens the ad page
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // idle() runs only work that is already due, without moving the clock, so the countdown
        // can have advanced at most one tick.
        shadowOf(Looper.getMainLooper()).idle();
        TextView skip = activity.findViewById(R.id.tvSkip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        String left = skip.getText().toString();
        // The label may read 2 or 1, depending on whether a countdown tick has already run, so
        // both are accepted.
        assertTrue(left, left.equals(activity.getString(R.string.splash_time_cout, 2))
                || left.equals(activity.getString(R.string.splash_time_cout, 1)));
        activity.findViewById(R.id.splash_image).performClick();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        // The ad page is MainBrowserActivity, with its URL in a bundle stored under that class's
        // name.
        assertEquals("http://127.0.0.1:18080/android/share/app",
                ad.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.urlKey));

        // the skip label goes on to the home screen at once
        skip.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionLeadsToTheSettingsDialogAndCancelFinishes() throws Exception {
        PreferenceUtil.putString("versionName", AppUtils.getVersionName());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        // Only the missing location permission is asked for; nothing is loaded meanwhile.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(new TabInfoDAO(app).findBookTabs(false).isEmpty());

        // Refusing location brings up a settings dialog instead of finishing.
        activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                new int[] { PackageManager.PERMISSION_DENIED });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The second button cancels: the activity finishes and initApp never runs.
        dialog.findViewById(R.id.dialog_textview_layout_btn_2).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(new TabInfoDAO(app).findBookTabs(false).isEmpty());
    }
}
