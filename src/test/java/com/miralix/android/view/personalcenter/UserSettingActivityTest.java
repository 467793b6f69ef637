/*
 * Robolectric tests of the screens UserSettingActivity opens, each signing in with Signed.in and
 * building the next screen from the intent Signed.next returns. The feedback tests check when the
 * send button is enabled and, after the thanks toast, what the stub server recorded under
 * "feedback". The password test builds ChangePWDActivity twice from one intent through
 * changePassword, first with an empty old password, then with the first one, and compares the
 * stored password with the salted MD5 of the new one.
 */
package com.miralix.android.view.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.view.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The settings hub of the personal centre opens the feedback screen, whose text the server takes;
 * the screen then thanks the user and closes. It also opens the password screen, where an account made by
 * SMS sign-in sets its first password and then changes it with that one.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    @Test
    public void feedbackFromTheSettingsHubReachesTheServer() throws Exception {
        Signed.in();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.user_feedback).performClick();
        Intent next = Signed.next(settings);
        assertEquals(UserFeedBackActivity.class.getName(), next.getComponent().getClassName());

        UserFeedBackActivity feedback = Robolectric.buildActivity(UserFeedBackActivity.class, next).setup().get();
        // With both fields empty the send button starts disabled.
        assertFalse(feedback.findViewById(R.id.dialog_feedback_layout_btn_sure).isEnabled());
        ((EditText) feedback.findViewById(R.id.dialog_feedback_layout_et_contact)).setText(Signed.MOBILE);
        ((EditText) feedback.findViewById(R.id.dialog_feedback_layout_et_content)).setText("Playback stops after an hour");
        feedback.findViewById(R.id.dialog_feedback_layout_btn_sure).performClick();

        String thanks = feedback.getString(R.string.feedback_suc);
        // The thanks toast is awaited before checking that the screen is finishing and reading the
        // recorded upload.
        Signed.until(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        // First JsonObject the stub server recorded for feedback; its content field must be the
        // text typed above.
        JsonObject taken = StubServer.uploads("feedback").get(0);
        assertEquals("Playback stops after an hour", taken.get("content").getAsString());
    }

    @Test
    public void feedbackCorrectedByDeletingCanStillBeSent() throws Exception {
        Signed.in();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.user_feedback).performClick();
        UserFeedBackActivity feedback = Robolectric.buildActivity(UserFeedBackActivity.class, Signed.next(settings))
                .setup().get();
        EditText content = (EditText) feedback.findViewById(R.id.dialog_feedback_layout_et_content);
        content.setText("Subtitles lag!");
        // Removes index 13, the trailing "!" of the 14-character text, leaving "Subtitles lag";
        // the button must stay enabled after a deleting edit, not only after typing.
        content.getText().delete(13, 14);
        assertTrue(feedback.findViewById(R.id.dialog_feedback_layout_btn_sure).isEnabled());
    }

    @Test
    public void smsAccountSetsAFirstPasswordThenChangesItWithTheOldOne() throws Exception {
        // Signs in with this number as an account with no password yet, which is why the first
        // change passes an empty old password.
        Signed.in("13800000021");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.change_password_layout).performClick();
        Intent open = Signed.next(settings);
        ChangePWDActivity first = changePassword(open, "", "first111");
        // The first screen shows the initialize_password subtitle and hides the old-password
        // field.
        assertEquals(first.getString(R.string.initialize_password),
                ((TextView) first.findViewById(R.id.sub_title_tv)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.input_old_password).getVisibility());

        // now the old one is asked for, and the server takes it
        changePassword(open, "first111", "second22");
        // The stored password is the salted MD5 of the new one, so the expected value goes through
        // CommonUtils.saltedMd5.
        assertEquals(CommonUtils.saltedMd5("second22"),
                ApplicationData.globalContext.getUserManager().getUserInfo().getPassword());
    }

    /** Fills the password screen with the old and the new password and waits until the change closes it. */
    private static ChangePWDActivity changePassword(Intent open, String old, String password) throws Exception {
        // A new screen is built from the same intent on each call, so the second one opens on the
        // state the first change left.
        ChangePWDActivity screen = Robolectric.buildActivity(ChangePWDActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.input_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.input_new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.input_new_again)).setText(password);
        screen.findViewById(R.id.complete_operation).performClick();
        // Returns only after the screen is finishing, which is how a completed change shows here.
        Signed.until(screen::isFinishing);
        return screen;
    }
}
