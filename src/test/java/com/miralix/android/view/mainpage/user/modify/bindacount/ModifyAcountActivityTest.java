/*
 * Robolectric tests of the account screen opened from settings, each starting the stub server,
 * signing in through Screens.login and registering the QQ package first. The QQ test taps the QQ
 * row twice, feeding the QQ sign-in answer after the first tap, and reads the stored binding from
 * the database after each toast. The mobile test walks four screens in a row, each reached with
 * follow from the one before, with pictureCaptcha answering the captcha dialog a screen raises and
 * waiting for the SMS code under the number it went to.
 */
package com.miralix.android.view.mainpage.user.modify.bindacount;

import static com.miralix.android.view.mainpage.Screens.click;
import static com.miralix.android.view.mainpage.Screens.follow;
import static com.miralix.android.view.mainpage.Screens.fromMineTab;
import static com.miralix.android.view.mainpage.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.miralix.android.R;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.view.mainpage.Screens;
import com.miralix.android.view.mainpage.setting.setting.SettingActivity;
import com.miralix.android.view.mainpage.user.modify.MotifyMobileActivity;
import com.miralix.android.view.mainpage.user.modify.bindmobile.BindMobileActivity;
import com.miralix.android.view.mainpage.user.modify.inputcode.InputCodeActivity;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Account binding from the settings: QQ bound through the sign-in answer, then unbound, the stored
 * binding sum following each step (1 after the bind, 0 after the unbind); the mobile changed with
 * the old number's code, then the new number's.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyAcountActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Signs the user in before any screen opens; the mobile test reads its first SMS code
        // under 13800000001, the signed-in account's number.
        Screens.login();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        // Makes com.tencent.mobileqq show as installed in the shadow package manager before each
        // test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }

    /**
     * Reads the binding from the stored user row through UserInfoDAO rather than from the screen,
     * so the asserts see what was persisted.
     */
    private static String storedBinding(Activity a) {
        return new UserInfoDAO(a).getUserInfo(a).getThirdBinding();
    }

    @Test
    public void qqBindThenUnbindKeepsTheStoredSum() throws Exception {
        SettingActivity settings = fromMineTab(R.id.iv_mine_setting, SettingActivity.class);
        click(settings.findViewById(R.id.tv_band_mobile));
        final ModifyAcountActivity a = follow(settings, ModifyAcountActivity.class);
        // The binding is stored as a string and starts at "0" after sign-in.
        assertEquals("0", storedBinding(a));

        click(a.findViewById(R.id.tv_user_qq));
        // The QQ answer goes straight to onActivityResult, as the QQ app's result would after the
        // first tap.
        a.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE,
                "{\"openid\":\"qq-2\",\"access_token\":\"t2\",\"expires_in\":\"7776000\",\"nickname\":\"Penguin\",\"figureurl_qq_2\":\"\"}"));
        // The wait keys on the bind toast, and only then is the stored sum checked to be "1".
        until(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", storedBinding(a));

        // A second tap on the same row, now bound, unbinds, and the stored sum drops back to "0".
        click(a.findViewById(R.id.tv_user_qq));
        until(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", storedBinding(a));
    }

    /** Answers the picture captcha the screen asks for; the server then sends the SMS code to the mobile. */
    private static void pictureCaptcha(FragmentActivity a, String mobile) throws Exception {
        // Takes the captcha dialog as fragment 0 of the screen passed in, which both
        // MotifyMobileActivity and BindMobileActivity must satisfy here.
        DialogFragment picture = (DialogFragment) a.getSupportFragmentManager().getFragments().get(0);
        until(() -> StubServer.sentCaptcha("picture") != null);
        ((EditText) picture.getDialog().findViewById(R.id.et_input_mobile_authcode)).setText(StubServer.sentCaptcha("picture"));
        click(picture.getDialog().findViewById(R.id.tv_get_auth_code));
        // Returns only once the SMS code for mobile is recorded, so the caller can read it
        // straight away.
        until(() -> StubServer.sentCaptcha(mobile) != null);
    }

    @Test
    public void mobileChangesWithTheOldNumbersCodeThenTheNewOnes() throws Exception {
        SettingActivity settings = fromMineTab(R.id.iv_mine_setting, SettingActivity.class);
        click(settings.findViewById(R.id.tv_band_mobile));
        ModifyAcountActivity a = follow(settings, ModifyAcountActivity.class);
        click(a.findViewById(R.id.tv_user_mobile));
        MotifyMobileActivity motify = follow(a, MotifyMobileActivity.class);
        // Tapping next asks for a code to the current number, which raises the picture captcha.
        click(motify.findViewById(R.id.iv_band_mobile_next));
        pictureCaptcha(motify, "13800000001");

        // the old number's code unbinds it and gives the code that lets the new number bind
        InputCodeActivity input = follow(motify, InputCodeActivity.class);
        ((EditText) ((ViewGroup) input.findViewById(R.id.et_auth_code)).getChildAt(0)).setText(StubServer.sentCaptcha("13800000001"));
        // Submitting the old number's code leads on to BindMobileActivity, where the new number is
        // entered.
        click(input.findViewById(R.id.tv_next));
        final BindMobileActivity bind = follow(input, BindMobileActivity.class);
        ((EditText) bind.findViewById(R.id.et_input_mobile)).setText("13800000066");
        click(bind.findViewById(R.id.tv_get_auth_code));
        pictureCaptcha(bind, "13800000066");
        ((EditText) bind.findViewById(R.id.et_input_mobile_authcode)).setText(StubServer.sentCaptcha("13800000066"));
        // tv_regist on this screen submits the new number with its code; the stored mobile is read
        // only after the screen is finishing.
        click(bind.findViewById(R.id.tv_regist));
        until(bind::isFinishing);
        assertEquals("13800000066", new UserInfoDAO(bind).getUserInfo(bind).getMobile());
    }
}
