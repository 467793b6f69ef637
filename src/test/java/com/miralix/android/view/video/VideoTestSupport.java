package com.miralix.android.view.video;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.miralix.android.request.RegisterAccountTask;
import com.miralix.android.request.ResultCallback;

import galmevel.SdkTestSupport;

import org.robolectric.Shadows;

import stubserver.StubServer;

/** Signs a new user in on the stand-in server and waits for screens the app starts. */
public final class VideoTestSupport {

    private VideoTestSupport() {
    }

    /** Registers (and so signs in) a fresh user; the video endpoints answer only with a session. */
    public static void signIn() {
        StubServer.start();
        final Object[] user = new Object[1];
        RegisterAccountTask register = new RegisterAccountTask();
        register.setCallback(new ResultCallback() {
            @Override
            public void callBack(Object result) {
                user[0] = result;
            }
        });
        register.registerWithDialog(null);
        SdkTestSupport.await("sign-in", () -> user[0] != null);
        assertNotNull(user[0]);
    }

    /** The next activity the given one starts, waiting for the request behind it. */
    public static Intent nextStarted(final Activity from) {
        final Intent[] started = new Intent[1];
        SdkTestSupport.await("a started activity", () -> {
            started[0] = Shadows.shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }
}
