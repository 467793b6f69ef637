package com.miralix.android.view.mainpage;

import static com.miralix.android.view.mainpage.Screens.click;
import static com.miralix.android.view.mainpage.Screens.follow;
import static com.miralix.android.view.mainpage.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.miralix.android.R;
import com.miralix.android.view.dialog.MobileLoginDialog;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.view.coupon.AwardSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The older home screen, which the award screen's back button still opens: it builds one hidden
 * tab for each stored top tab of the server's setting and shows the first.
 */
@RunWith(RobolectricTestRunner.class)
public class MiraLixMainActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void opensFromTheAwardScreenWithTheStoredTabs() throws Exception {
        // the app's first start stored the tab setting and marked the app initialised
        final HomeActivity first = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        until(() -> ((ViewPager) first.findViewById(R.id.home_pager)).getAdapter() != null);
        PreferenceUtil.putBoolean("isinit", true);

        AwardSuccessActivity award = Robolectric.buildActivity(AwardSuccessActivity.class,
                new Intent().putExtra("id", "1001")).setup().get();
        click(award.findViewById(R.id.tv_back));
        MiraLixMainActivity a = follow(award, MiraLixMainActivity.class);
        assertTrue(!a.isFinishing());
        TabHost tabs = a.findViewById(android.R.id.tabhost);
        // every stored top tab but the search entry
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(a.getFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()) != null);
        // a first open in the default channel, by a user with no mobile, offers the mobile login
        boolean offered = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            offered |= d instanceof MobileLoginDialog && d.isShowing();
        }
        assertTrue(offered);
        assertFalse(PreferenceUtil.getBoolean("isFirstOpen", true));
    }
}
