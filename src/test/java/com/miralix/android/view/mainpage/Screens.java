package com.miralix.android.view.mainpage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.miralix.android.model.UserInfo;
import com.miralix.android.request.LoginTask;
import com.miralix.android.request.ResultCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the part's screen tests share: waiting for the stand-in server's answers while the main
 * looper runs, following the screen an activity starts, and the seed user's login.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds (at most ~5 s). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }

    /** Lets pending server answers arrive. */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Taps a view and lets the looper run: butterknife's click listeners take no second tap until
     * a posted task runs, even across tests.
     */
    public static void click(View view) throws Exception {
        view.performClick();
        settle();
    }

    /** The next screen the activity (or, when it started none, the application) started. */
    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** Starts the screen that the activity started, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent intent = next(from);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        T a = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return a;
    }

    /** Opens the screen behind an entry of the home shell's mine tab. */
    public static <T extends Activity> T fromMineTab(int entry, Class<T> screen) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("current_page", 3))
                .setup().get();
        settle();
        click(home.findViewById(entry));
        return follow(home, screen);
    }

    /** Logs the seed user in through the app's login request, as the login screen does. */
    public static UserInfo login() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        new LoginTask(null, "demo", "demo123", true, new ResultCallback() {
            @Override
            public void callBack(Object o) {
                result.set(o);
            }
        });
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        return (UserInfo) result.get();
    }

    /** The platform web view inside an X5 stand-in web view. */
    public static android.webkit.WebView page(View x5) {
        return (android.webkit.WebView) ((ViewGroup) x5).getChildAt(0);
    }

    /** The fragment the home shell shows. */
    public static Fragment shown(HomeActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
