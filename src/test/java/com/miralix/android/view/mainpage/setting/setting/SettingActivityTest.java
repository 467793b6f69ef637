/*
 * Tests the settings screen from the mine tab for a logged-in user. The first test checks the
 * shown nickname "Demo" and the logout label, and that unchecking the push switch stores true
 * under "push_switch". It sets the nickname to "Neo" through the dialog, checks both the view and
 * the user Screens.login() returns, and logs out. The second test draws a CircleImageView holding
 * a drawable resource onto a 120 by 120 bitmap, and passes as long as drawing does not throw.
 */
package com.miralix.android.view.mainpage.setting.setting;

import static com.miralix.android.view.mainpage.Screens.click;
import static com.miralix.android.view.mainpage.Screens.fromMineTab;
import static com.miralix.android.view.mainpage.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.PrefsUtil;
import com.miralix.android.view.mainpage.Screens;
import com.miralix.android.view.mainpage.user.CircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Settings from the mine tab: the user shown, the push switch (stored inverted, as the push
 * receiver reads it), a new nickname reaching the server, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        Screens.login();
    }

    @Test
    public void showsTheUserChangesPushAndNicknameAndLogsOut() throws Exception {
        final SettingActivity a = fromMineTab(R.id.iv_mine_setting, SettingActivity.class);
        assertEquals("Demo", ((TextView) a.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("退出登录", ((TextView) a.findViewById(R.id.iv_unlogin)).getText().toString());

        Switch push = a.findViewById(R.id.switch_push);
        // The switch shows checked while push is on.
        assertTrue(push.isChecked());
        push.setChecked(false);
        // The stored value is inverted: unchecking the switch writes true.
        assertTrue(PrefsUtil.getBoolean(a, "push_switch"));

        click(a.findViewById(R.id.tv_nick_name));
        // At this point the nickname dialog is the only fragment in the manager.
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().getFragments().get(0);
        ((EditText) dialog.getDialog().findViewById(R.id.et_input_mobile)).setText("Neo");
        click(dialog.getDialog().findViewById(R.id.tv_ensure));
        // The label updates once the server accepts the change, so the test waits for it.
        until(() -> "Neo".equals(((TextView) a.findViewById(R.id.tv_nickname)).getText().toString()));
        // The user Screens.login() returns now carries "Neo", which shows the nickname reached the
        // server.
        assertEquals("Neo", Screens.login().getNickname());

        click(a.findViewById(R.id.iv_unlogin));
        assertEquals("退出登录成功!", ShadowToast.getTextOfLatestToast());
        // Logout leaves an empty session id, and the button label turns back to "登录".
        assertEquals("", ApplicationData.globalContext.getUserManager().getSessionId());
        assertEquals("登录", ((TextView) a.findViewById(R.id.iv_unlogin)).getText().toString());
    }

    @Test
    public void headDrawsAPictureThatIsNoBitmap() throws Exception {
        SettingActivity a = fromMineTab(R.id.iv_mine_setting, SettingActivity.class);
        CircleImageView head = a.findViewById(R.id.iv_head);
        head.setImageResource(R.drawable.tvgeek_head);
        // Passes as long as drawing a picture that is not a bitmap does not throw.
        head.draw(new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
    }
}
