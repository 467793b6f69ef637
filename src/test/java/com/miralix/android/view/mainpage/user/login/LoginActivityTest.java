/*
 * Robolectric tests of the login screen reached by tapping the mine tab's head image, each run
 * against StubServer started before the test. Mobile login and registration go through a
 * picture-captcha dialog whose answer, and then the SMS code, are read back from the stub server
 * by key. QQ and WeChat login first register the partner package with the shadow package manager,
 * then hand the screen the partner's answer directly. Every login case ends in assertLoggedIn,
 * which waits for the screen to finish before it reads the stored user and the session.
 */
package com.miralix.android.view.mainpage.user.login;

import static com.miralix.android.view.mainpage.Screens.click;
import static com.miralix.android.view.mainpage.Screens.follow;
import static com.miralix.android.view.mainpage.Screens.fromMineTab;
import static com.miralix.android.view.mainpage.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.login.WeChatLoginHelper;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.user.regist.nicknake.NickNameActivity;
import com.miralix.android.view.mainpage.user.regist.regist.RegistActivity;
import com.miralix.android.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Login from the mine tab's head: by mobile with the picture captcha and the code sent to the
 * phone, by QQ through the sign-in stand-in, and by WeChat through its answer to the app's entry
 * screen; either way the user is stored and the screen
 * closes; and registration of a new mobile, then its nickname.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * StubServer.start() runs before every test, and each captcha lookup below reads from the
     * server it starts.
     */
    @Before
    public void startServer() {
        StubServer.start();
    }

    /**
     * Shared check for every login path: the latest toast must be the success text, the user row
     * read back through UserInfoDAO must be marked logged in with the expected nickname, and the
     * global user manager must hold a non-empty session id.
     */
    private static void assertLoggedIn(LoginActivity a, String nickname) throws Exception {
        // Polls until the screen is finishing, so the checks below only read state after the login
        // has closed it.
        until(a::isFinishing);
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        UserInfo user = new UserInfoDAO(a).getUserInfo(a);
        assertTrue(user.getLoginStatus());
        assertEquals(nickname, user.getNickname());
        // getSessionId() must return a non-null string here, or isEmpty() throws instead of the
        // assert failing.
        assertTrue(!ApplicationData.globalContext.getUserManager().getSessionId().isEmpty());
    }

    @Test
    public void mobileLoginWithThePictureCaptchaAndTheSentCode() throws Exception {
        final LoginActivity a = fromMineTab(R.id.iv_mine_head, LoginActivity.class);
        ((EditText) a.findViewById(R.id.et_input_mobile)).setText("13800000001");
        // Asking for an SMS code first opens the picture-captcha dialog; the SMS is only sent once
        // that dialog is answered.
        click(a.findViewById(R.id.tv_get_auth_code));
        // Takes the first fragment of the support fragment manager as the captcha dialog, so any
        // other fragment added before it would break the cast.
        DialogFragment picture = (DialogFragment) a.getSupportFragmentManager().getFragments().get(0);
        // The stub server records the picture captcha it served under the key "picture"; polling
        // until it is non-null waits for the dialog's request to land.
        until(() -> StubServer.sentCaptcha("picture") != null);
        ((EditText) picture.getDialog().findViewById(R.id.et_input_mobile_authcode)).setText(StubServer.sentCaptcha("picture"));
        // Submitting the picture captcha triggers the SMS, and the stub records that code under
        // the mobile number itself, which is the key the next wait uses.
        click(picture.getDialog().findViewById(R.id.tv_get_auth_code));
        until(() -> StubServer.sentCaptcha("13800000001") != null);

        ((EditText) a.findViewById(R.id.et_input_mobile_authcode)).setText(StubServer.sentCaptcha("13800000001"));
        // The code typed is the one recorded for 13800000001, and the user the server returns for
        // that number has the nickname Demo.
        click(a.findViewById(R.id.tv_login));
        assertLoggedIn(a, "Demo");
    }

    /**
     * Registers a package with that name in Robolectric's shadow package manager, so a lookup of
     * that package name finds it installed.
     */
    private static void installApp(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    @Test
    public void qqLoginThroughTheSignInAnswer() throws Exception {
        installApp("com.tencent.mobileqq");
        final LoginActivity a = fromMineTab(R.id.iv_mine_head, LoginActivity.class);
        click(a.findViewById(R.id.tv_qq_login));
        // A QQ sign-in answer as JSON under Tencent.KEY_RESPONSE; its nickname field, Penguin, is
        // the nickname assertLoggedIn then expects on the stored user.
        Intent answer = new Intent().putExtra(Tencent.KEY_RESPONSE,
                "{\"openid\":\"qq-1\",\"access_token\":\"t1\",\"expires_in\":\"7776000\",\"nickname\":\"Penguin\",\"figureurl_qq_2\":\"\"}");
        // Delivered straight to onActivityResult with Tencent.REQUEST_LOGIN and RESULT_OK, the way
        // the QQ app's result would arrive.
        a.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, answer);
        assertLoggedIn(a, "Penguin");
    }

    @Test
    public void qqLoginCancelledInTheQqAppIsReported() throws Exception {
        installApp("com.tencent.mobileqq");
        final LoginActivity a = fromMineTab(R.id.iv_mine_head, LoginActivity.class);
        click(a.findViewById(R.id.tv_qq_login));
        // RESULT_CANCELED with a null intent: the screen must handle the missing data, and the
        // only outcome checked is the toast it shows.
        a.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals("QQ\u767b\u5f55\u53d6\u6d88", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginThroughTheAnswerToTheEntryScreen() throws Exception {
        installApp("com.tencent.mm");
        final LoginActivity a = fromMineTab(R.id.iv_mine_head, LoginActivity.class);
        click(a.findViewById(R.id.tv_wechat_login));
        // WXAPIFactory here keeps the requests sent; the last one must be a SendAuth.Req, the
        // WeChat authorisation request.
        assertTrue(WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1) instanceof SendAuth.Req);
        // the WeChat app answers by opening the app's entry screen
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, SendAuth.TYPE)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK).putExtra(WXAPIFactory.EXTRA_CODE, "w1")).setup();
        // The expected nickname carries the code w1 given to the entry screen, so a different code
        // changes the expected name.
        assertLoggedIn(a, "WeChat w1");
    }

    @Test
    public void weChatLoginLeavesNoWorkerThreadBehind() throws Exception {
        installApp("com.tencent.mm");
        final LoginActivity a = fromMineTab(R.id.iv_mine_head, LoginActivity.class);
        click(a.findViewById(R.id.tv_wechat_login));
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, SendAuth.TYPE)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK).putExtra(WXAPIFactory.EXTRA_CODE, "w2")).setup();
        assertLoggedIn(a, "WeChat w2");
        // Polls until no live thread's class is nested inside WeChatLoginHelper;
        // getEnclosingClass() returns null for top-level thread classes, so those never match.
        until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getEnclosingClass() == WeChatLoginHelper.class));
    }

    @Test
    public void registrationByMobileThenNickname() throws Exception {
        // a new number: registering sends isCheckUnBind, and the server refuses a number already bound
        final LoginActivity login = fromMineTab(R.id.iv_mine_head, LoginActivity.class);
        // The register link leaves the login screen for RegistActivity, which follow returns.
        click(login.findViewById(R.id.tv_regist));
        final RegistActivity regist = follow(login, RegistActivity.class);
        ((EditText) regist.findViewById(R.id.et_input_mobile)).setText("13800000077");
        click(regist.findViewById(R.id.tv_get_auth_code));
        // The same picture-captcha dialog as in mobile login, again taken as fragment 0, here of
        // the registration screen.
        DialogFragment picture = (DialogFragment) regist.getSupportFragmentManager().getFragments().get(0);
        until(() -> StubServer.sentCaptcha("picture") != null);
        ((EditText) picture.getDialog().findViewById(R.id.et_input_mobile_authcode)).setText(StubServer.sentCaptcha("picture"));
        click(picture.getDialog().findViewById(R.id.tv_get_auth_code));
        until(() -> StubServer.sentCaptcha("13800000077") != null);
        ((EditText) regist.findViewById(R.id.et_input_mobile_authcode)).setText(StubServer.sentCaptcha("13800000077"));
        click(regist.findViewById(R.id.tv_regist));
        // Peeking leaves the started intent queued, so follow can still read it for the nickname
        // screen.
        until(() -> shadowOf(regist).peekNextStartedActivityForResult() != null);

        final NickNameActivity nick = follow(regist, NickNameActivity.class);
        ((EditText) nick.findViewById(R.id.et_input_name)).setText("Newbie");
        click(nick.findViewById(R.id.tv_ensure));
        // The stored user is read only once the nickname screen is finishing, and must carry both
        // the registered number and the chosen nickname.
        until(nick::isFinishing);
        UserInfo user = new UserInfoDAO(nick).getUserInfo(nick);
        assertEquals("13800000077", user.getMobile());
        assertEquals("Newbie", user.getNickname());
    }
}
