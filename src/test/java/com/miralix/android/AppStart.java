/*
 * Moves through the screens by letting the main looper run in 100 ms steps until the current
 * activity starts another, then builds that next activity from the recorded intent, so the app's
 * own start-up logic picks the route. The guide pages are visited only when the loading screen
 * opens them. Whichever screen comes last is laid out at a fixed size and drawn into a bitmap.
 */
package com.miralix.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.miralix.android.view.MiraLixGuidePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command (build/start.sh): runs the app under Robolectric as the launcher starts it,
 * against the stand-in server, through the privacy dialog, the permissions and the guide pages to
 * the main screen, and saves a picture of it to target/start/home.png. Not part of the test suite
 * (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Each step sleeps 20 ms of real time so background threads can make progress while the
     * looper's clock moves 100 ms; runFor(3000) is 30 steps.
     */
    static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static Intent nextScreen(Activity activity) throws InterruptedException {
        Intent next = null;
        // Polls for up to 100 rounds of 100 ms, about ten seconds of looper time, and fails with
        // the activity's name if no start was recorded.
        for (int i = 0; i < 100 && next == null; i++) {
            runFor(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " opened no next screen");
        }
        System.out.println("start: " + activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
        return next;
    }

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The dialog may be absent, for example when a stored version matches, so it is agreed to
        // only when it is showing.
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.privacy_agree).performClick();
        }
        Intent next = nextScreen(loading);

        if (MiraLixGuidePageActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity guide = Robolectric.buildActivity(MiraLixGuidePageActivity.class, next).setup().get();
            ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
            // Jumps to the last page without animation, gives the looper 200 ms to settle, then
            // clicks the pager's last child view.
            int last = pager.getAdapter().getCount() - 1;
            pager.setCurrentItem(last, false);
            runFor(200);
            pager.getChildAt(pager.getChildCount() - 1).performClick();
            next = nextScreen(guide);
        }

        // The home class is read from the intent, so this code does not fix which screen comes
        // last.
        Class<? extends Activity> home = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(home, next).setup().get();
        runFor(3000);

        View root = main.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        // Measures and lays out the decor view at an exact 1080x1920 before drawing, so the
        // picture size does not depend on the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File out = new File("target/start/home.png");
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        // PNG is lossless, so the quality value has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("start: " + main.getClass().getSimpleName() + " shown, picture saved to " + out.getAbsolutePath());
    }
}
