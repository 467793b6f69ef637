/*
 * Robolectric tests that open a screen from UserSettingActivity through open, after Signed.in, and
 * drive one switch on it. The QQ test saves "QQ" as the stored binding before the screen opens, so
 * the switch starts checked, then waits for the unbind toast.
 */
package com.miralix.android.view.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The switch screens behind the settings hub: social account binding (a bound QQ shows switched
 * on; switching it off unbinds it) and play settings (a switch is stored).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Builds the hub, clicks the given row, takes the intent it started with Signed.next, checks
     * it targets screen, and builds that screen from the same intent so its extras arrive as in
     * the app.
     */
    private static <T extends android.app.Activity> T open(int row, Class<T> screen) throws Exception {
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(row).performClick();
        Intent next = Signed.next(settings);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void boundQqIsSwitchedOffToUnbindIt() throws Exception {
        Signed.in();
        UserInfo user = ApplicationData.globalContext.getUserManager().getUserInfo();
        user.setThirdBinding("QQ");
        // Saved through the user manager before the screen is built, so the screen finds QQ bound
        // when it opens.
        ApplicationData.globalContext.getUserManager().saveUser(user);

        SocialAccountBandActivity binding = open(R.id.social_account_binding, SocialAccountBandActivity.class);
        CheckSwitchButton qq = binding.findViewById(R.id.QQ_switchbutton);
        assertTrue(qq.isChecked());
        assertFalse(((CheckSwitchButton) binding.findViewById(R.id.wechat_switchbutton)).isChecked());
        qq.performClick();

        String done = binding.getString(R.string.suc_unbinding_request);
        Signed.until(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        // The binding is text checked with contains, so any "QQ" left anywhere in it fails the
        // assert.
        assertFalse(ApplicationData.globalContext.getUserManager().getUserInfo().getThirdBinding().contains("QQ"));
    }

    @Test
    public void playSettingSwitchIsStored() throws Exception {
        Signed.in();
        PlayAndCacheSettingActivity play = open(R.id.play_cache_setting_layout, PlayAndCacheSettingActivity.class);
        CheckSwitchButton skip = play.findViewById(R.id.skip_title_csb);
        assertFalse(skip.isChecked());
        skip.performClick();
        // The default is false, so the assert passes only if the click wrote true under
        // isStepOverStart.
        assertTrue(PreferenceUtil.getBoolean("isStepOverStart", false));
    }
}
