package com.miralix.android.view.mainpage;

import static com.miralix.android.view.mainpage.Screens.click;
import static com.miralix.android.view.mainpage.Screens.follow;
import static com.miralix.android.view.mainpage.Screens.page;
import static com.miralix.android.view.mainpage.Screens.settle;
import static com.miralix.android.view.mainpage.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.view.dialog.MobileLoginDialog;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.view.browser.CHNativeInterface;
import com.miralix.android.view.browser.MiraLixWebView;
import com.miralix.android.view.coupon.AwardSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The older home screen, which the award screen's back button still opens: it builds one hidden
 * tab for each stored top tab of the server's setting and shows the first, offering the SMS sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MiraLixMainActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    /** The award screen's back button, after a first start that stored the tab setting and marked the app initialised. */
    private static MiraLixMainActivity openFromTheAward() throws Exception {
        final HomeActivity first = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        until(() -> ((ViewPager) first.findViewById(R.id.home_pager)).getAdapter() != null);
        PreferenceUtil.putBoolean("isinit", true);

        AwardSuccessActivity award = Robolectric.buildActivity(AwardSuccessActivity.class,
                new Intent().putExtra("id", "1001")).setup().get();
        click(award.findViewById(R.id.tv_back));
        return follow(award, MiraLixMainActivity.class);
    }

    @Test
    public void opensFromTheAwardScreenWithTheStoredTabs() throws Exception {
        MiraLixMainActivity a = openFromTheAward();
        assertTrue(!a.isFinishing());
        TabHost tabs = a.findViewById(android.R.id.tabhost);
        // every stored top tab but the search entry
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(a.getFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()) != null);
        // a first open in the default channel, by a user with no mobile, offers the mobile login
        Dialog offered = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            offered = d instanceof MobileLoginDialog && d.isShowing() ? d : offered;
        }
        final Dialog login = offered;
        assertTrue(login != null);
        assertFalse(PreferenceUtil.getBoolean("isFirstOpen", true));

        // a wrong code is refused: the error shows and the dialog stays; the code sent by SMS signs in
        String mobile = "13800000022";
        EditText code = login.findViewById(R.id.mobile_login_input_code);
        ((EditText) login.findViewById(R.id.mobile_login_input_cell)).setText(mobile);
        code.setText("000000");
        login.findViewById(R.id.mobile_login_confirm_button).performClick();
        until(() -> login.findViewById(R.id.mobile_login_error_txt).getVisibility() == View.VISIBLE);
        assertTrue(login.isShowing());
        login.findViewById(R.id.mobile_login_input_code_button).performClick();
        until(() -> StubServer.sentCaptcha(mobile) != null);
        code.setText(StubServer.sentCaptcha(mobile));
        login.findViewById(R.id.mobile_login_confirm_button).performClick();
        until(() -> !login.isShowing());
        assertEquals(mobile, ApplicationData.globalContext.getUserManager().getUserInfo().getMobile());
    }

    @Test
    public void backOnTheFirstTabWarnsBeforeExiting() throws Exception {
        MiraLixMainActivity a = openFromTheAward();
        TabHost tabs = a.findViewById(android.R.id.tabhost);
        assertEquals(0, tabs.getCurrentTab());
        a.onBackPressed();
        assertEquals(a.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aChannelPageReportingNoNetworkShowsTheErrorPage() throws Exception {
        MiraLixMainActivity a = openFromTheAward();
        until(() -> a.getTabController().getCurrentFragment() != null);
        MiraLixWebView tab = a.getTabController().getCurrentFragment().getView().findViewById(R.id.main_layout_wb);
        android.webkit.WebView web = page(tab.getRefreshableView());
        // page scripts reach the bridge on a thread of its own
        Thread script = new Thread(((CHNativeInterface) shadowOf(web).getJavascriptInterface("CbcNative"))::showNetworkAnomaly);
        script.start();
        script.join();
        settle();
        assertEquals("file:///android_asset/pages/network-anomaly.html", shadowOf(web).getLastLoadedUrl());
    }
}
