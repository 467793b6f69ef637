/*
 * Passes miralix: links to UrlSchemeHandler.handleUrl on a bare Robolectric activity. It reads the
 * started intents off that activity's shadow one per link, so each check sees only the latest
 * link's intent. It also checks the extras a specialBrowser link puts in the browser's Bundle, and
 * the value the finish link hands to the callback.
 */
package com.miralix.android.view.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.personalcenter.MyVideoActivity;
import com.miralix.android.view.personalcenter.PurchaseRecordActivity;
import com.miralix.android.view.personalcenter.UserInfoActivity;
import com.miralix.android.view.personalcenter.UserSettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UrlSchemeHandlerTest {

    /**
     * Every value the handler passes to the callback, in call order; the last entry is the most
     * recent.
     */
    private final List<Object> answers = new ArrayList<>();
    private final CallBackInterface callback = new CallBackInterface() {
        @Override
        public Object callBack(Object data) {
            answers.add(data);
            return null;
        }
    };

    /**
     * getNextStartedActivity removes the intent, so each call returns the intent of the link just
     * handled. If no activity was started, it returns null and this throws.
     */
    private String started(ShadowActivity shadow) {
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void miralixLinksReachTheirScreens() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(page);

        // The word after "myself|" picks the personal-centre screen: settings, space and video
        // each reach a different activity.
        assertTrue(UrlSchemeHandler.handleUrl(page, "miralix:myself|settings", callback));
        assertEquals(UserSettingActivity.class.getName(), started(shadow));
        assertTrue(UrlSchemeHandler.handleUrl(page, "miralix:myself|space", callback));
        assertEquals(UserInfoActivity.class.getName(), started(shadow));
        assertTrue(UrlSchemeHandler.handleUrl(page, "miralix:myself|video", callback));
        assertEquals(MyVideoActivity.class.getName(), started(shadow));
        assertTrue(UrlSchemeHandler.handleUrl(page, "miralix:purchase", callback));
        assertEquals(PurchaseRecordActivity.class.getName(), started(shadow));

        // specialBrowser|<id>|<url> opens the in-app browser on the url
        assertTrue(UrlSchemeHandler.handleUrl(page, "miralix:specialBrowser|7|http://127.0.0.1:18080/android/special/7", callback));
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), browser.getComponent().getClassName());
        Bundle extras = browser.getBundleExtra(MainBrowserActivity.class.getName());
        assertEquals("http://127.0.0.1:18080/android/special/7", extras.getString(MainBrowserActivity.urlKey));
        // The id segment is stored as a string under "special_for_browser", next to the URL under
        // urlKey.
        assertEquals("7", extras.getString("special_for_browser"));

        // finish asks the hosting browser to close and leaves the url to it
        assertFalse(UrlSchemeHandler.handleUrl(page, "miralix:finish", callback));
        assertEquals("close_popBrower", answers.get(answers.size() - 1));
    }
}
