package com.miralix.android.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.miralix.android.request.CaptchaTask;
import com.miralix.android.request.LoginTask;
import com.miralix.android.request.ResponseCallback;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Test support for the views jobs: signs the seed user (mobile 13800000001, balance 20.00) in by
 * SMS captcha against the stand-in server, and runs the main looper while an answer is awaited.
 */
public final class Signed {

    public static final String MOBILE = "13800000001";

    private Signed() {
    }

    public static void in() throws Exception {
        in(MOBILE);
    }

    /** Signs in by SMS captcha the user of that mobile, whom the server makes on the first sign-in. */
    public static void in(String mobile) throws Exception {
        StubServer.start();
        final Object[] answer = new Object[1];
        ResponseCallback done = new ResponseCallback() {
            @Override
            public void callBack(Object result) {
                answer[0] = result == null ? Boolean.FALSE : result;
            }
        };
        CaptchaTask captcha = new CaptchaTask();
        captcha.setCallback(done);
        captcha.sendCaptcha(null, mobile, false);
        until(() -> answer[0] != null);
        answer[0] = null;
        new LoginTask(null, mobile, StubServer.sentCaptcha(mobile), done);
        until(() -> answer[0] != null);
    }

    /** Runs the main looper until the condition holds (at most ten seconds). */
    public static void until(Callable<Boolean> condition) throws Exception {
        boolean held = condition.call();
        for (int i = 0; i < 500 && !held; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            held = condition.call();
        }
        assertTrue("timed out", held);
    }

    /** Waits for the next screen the activity starts. */
    public static Intent next(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
