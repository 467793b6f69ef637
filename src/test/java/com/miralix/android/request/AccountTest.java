/*
 * Runs the account request tasks against StubServer and exposes register and Result to other
 * tests, such as the wallet and push tests. Every call reports through a Result, whose await
 * sleeps and idles the main looper until the callback fires and fails after 200 rounds.
 * Registration stores a session id in the app's user manager and the user in UserInfoDAO.
 * checkSession answers FALSE before any registration and TRUE after it. Login by mobile uses the
 * captcha StubServer recorded for that number.
 */
package com.miralix.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * Account jobs against the stand-in server: registration, the session it hands out being sent on
 * later calls, login by account and by mobile captcha.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    /** A callback whose result the test waits for while the main looper runs. */
    public static class Result implements ResultCallback {
        /**
         * The AtomicReference and the volatile flag make a result set on a request thread visible
         * to the test thread.
         */
        final AtomicReference<Object> value = new AtomicReference<Object>();
        volatile boolean called;

        @Override
        public void callBack(Object result) {
            value.set(result);
            // called is set after value, so once await sees it the value is already stored; a null
            // result still counts as an answer.
            called = true;
        }

        public Object await() throws InterruptedException {
            // About 4 s at worst: 200 rounds of 20 ms sleep plus 20 ms of looper time, which runs
            // callbacks posted to the main thread.
            for (int i = 0; i < 200 && !called; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // Without an answer the test fails here, so a null return always means the callback
            // passed null.
            assertTrue("no answer", called);
            return value.get();
        }
    }

    public static UserInfo register() throws InterruptedException {
        RegisterAccountTask task = new RegisterAccountTask();
        Result result = new Result();
        task.setCallback(result);
        task.registerWithDialog(null);
        // The cast requires a successful registration to call back with a UserInfo.
        return (UserInfo) result.await();
    }

    static Object checkSession() throws InterruptedException {
        Result result = new Result();
        new AccountRequest().checkSession(result);
        return result.await();
    }

    @Test
    public void registrationStoresTheUserAndItsSessionWhichLaterCallsCarry() throws Exception {
        // A fresh app has an empty session id, and the server reports no valid session.
        assertEquals("", ApplicationData.globalContext.getUserManager().getSessionId());
        assertEquals(Boolean.FALSE, checkSession());

        UserInfo user = register();

        assertNotNull(user.getUsername());
        assertFalse(ApplicationData.globalContext.getUserManager().getSessionId().isEmpty());
        assertEquals(user.getUsername(),
                new UserInfoDAO(ApplicationData.globalContext).getUserInfo(ApplicationData.globalContext).getUsername());
        assertEquals(Boolean.TRUE, checkSession());
    }

    @Test
    public void loginByAccountChecksThePassword() throws Exception {
        UserInfo user = register();

        Result wrong = new Result();
        // Appending x makes the password wrong; the failure comes back as a BaseResponseBean with
        // code 102.
        new LoginTask(null, user.getUsername(), user.getPassword() + "x", true, wrong);
        assertEquals(102, ((BaseResponseBean) wrong.await()).getCode());

        Result right = new Result();
        new LoginTask(null, user.getUsername(), user.getPassword(), true, right);
        assertEquals(user.getUsername(), ((UserInfo) right.await()).getUsername());
    }

    @Test
    public void loginByMobileNeedsTheSentCaptcha() throws Exception {
        String mobile = "13800000001";
        Result sent = new Result();
        CaptchaTask captcha = new CaptchaTask();
        captcha.setCallback(sent);
        captcha.sendCaptcha(null, mobile, false);
        sent.await();
        // The code is read back from StubServer's record for that number.
        String code = StubServer.sentCaptcha(mobile);
        assertNotNull(code);

        Result login = new Result();
        // This four-argument constructor logs in with the mobile number and code, unlike the
        // five-argument account form above.
        new LoginTask(null, mobile, code, login);
        UserInfo user = (UserInfo) login.await();
        assertEquals(mobile, user.getMobile());
        assertEquals(Boolean.TRUE, checkSession());
    }
}
