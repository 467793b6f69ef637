package com.miralix.android.book;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.model.UserInfo;
import com.miralix.android.request.CaptchaTask;
import com.miralix.android.request.LoginTask;
import com.miralix.android.request.RegisterAccountTask;
import com.miralix.android.request.ResultCallback;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the book screens' tests share: the app's user, waiting on the server, the screens started. */
final class Books {

    private Books() {
    }

    /** Runs the main looper until the condition holds (answers come from the stand-in server). */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("no answer", done.call());
    }

    /** The next screen of the given class that the app starts (others started meanwhile are passed over). */
    static Intent started(Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while (found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    private static class Answer implements ResultCallback {
        volatile Object value;
        volatile boolean called;

        @Override
        public void callBack(Object result) {
            value = result;
            called = true;
        }

        Object await() throws Exception {
            Books.await(() -> called);
            return value;
        }
    }

    /** Registers an account as the app does when it starts; later calls carry its session. */
    static UserInfo register() throws Exception {
        Answer answer = new Answer();
        RegisterAccountTask task = new RegisterAccountTask();
        task.setCallback(answer);
        task.registerWithDialog(null);
        return (UserInfo) answer.await();
    }

    /** Logs in by mobile number and the captcha the server sent to it (paying needs a mobile). */
    static UserInfo loginByMobile(String mobile) throws Exception {
        Answer sent = new Answer();
        CaptchaTask captcha = new CaptchaTask();
        captcha.setCallback(sent);
        captcha.sendCaptcha(null, mobile, false);
        sent.await();
        Answer login = new Answer();
        new LoginTask(null, mobile, StubServer.sentCaptcha(mobile), login);
        return (UserInfo) login.await();
    }
}
