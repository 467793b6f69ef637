package com.miralix.android.view.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.miralix.android.R;
import com.miralix.android.view.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The settings hub of the personal centre opens the feedback screen, whose text the server takes;
 * the screen then thanks the user and closes.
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
        assertFalse(feedback.findViewById(R.id.dialog_feedback_layout_btn_sure).isEnabled());
        ((EditText) feedback.findViewById(R.id.dialog_feedback_layout_et_contact)).setText(Signed.MOBILE);
        ((EditText) feedback.findViewById(R.id.dialog_feedback_layout_et_content)).setText("Playback stops after an hour");
        feedback.findViewById(R.id.dialog_feedback_layout_btn_sure).performClick();

        String thanks = feedback.getString(R.string.feedback_suc);
        Signed.until(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        JsonObject taken = StubServer.uploads("feedback").get(0);
        assertEquals("Playback stops after an hour", taken.get("content").getAsString());
    }
}
