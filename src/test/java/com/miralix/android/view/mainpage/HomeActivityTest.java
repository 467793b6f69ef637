/*
 * Starts HomeActivity under Robolectric, with either a plain intent or one carrying an action and
 * a bundle. Screens.settle then lets pending server answers arrive before the test reads state.
 * Each test then checks which tab fragment is visible, which activity was started, or which
 * dialogs are shown. A stub server is started before every test so the requests the screen makes
 * on start get answers. Back handling is driven by calling onBackPressed directly and reading the
 * latest toast.
 */
package com.miralix.android.view.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.view.DangerousDialog;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.mainpage.homepager.home.HomeFragment;
import com.miralix.android.view.mainpage.mine.mine.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The home shell: four bottom tabs over one fragment area, the Back-twice rule and the intent
 * actions it is started with.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    /** Opens the screen and lets its requests' answers (the update check, the settings) in while it is up. */
    private static HomeActivity start(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume before the looper is run for
        // server answers.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        Screens.settle();
        return a;
    }

    /**
     * Returns the first fragment that is added and not hidden, taken as the tab on screen, or null
     * if none qualifies.
     */
    private static Fragment shown(HomeActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void opensOnHomeTabAndSwitchesTabs() throws Exception {
        HomeActivity a = start(new Intent());
        BottomNavigationView nav = a.findViewById(R.id.bnv_home);
        // The bottom bar holds four tabs, so current_page 3 in later tests selects the last one.
        assertEquals(4, nav.getMenu().size());
        assertTrue(shown(a) instanceof HomeFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_search_key).getVisibility());

        nav.setSelectedItemId(R.id.tab_mine);
        // Runs the tab switch's posted work before the shown fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof MineFragment);
        // the mine tab has no search box and no "more" button
        assertEquals(View.GONE, a.findViewById(R.id.tv_search_key).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_show_more).getVisibility());
    }

    @Test
    public void currentPageExtraOpensThatTab() throws Exception {
        // current_page 3 is the zero-based index of the fourth tab, the mine tab.
        HomeActivity a = start(new Intent().putExtra("current_page", 3));
        assertTrue(shown(a) instanceof MineFragment);
        assertEquals(R.id.tab_mine, ((BottomNavigationView) a.findViewById(R.id.bnv_home)).getSelectedItemId());
    }

    @Test
    public void firstBackWarnsSecondExits() throws Exception {
        HomeActivity a = start(new Intent());
        // The first press only shows the exit warning toast and keeps the activity open. The
        // immediate second press finishes it.
        a.onBackPressed();
        assertEquals("再按一次退出热点云", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void openBrowserActionOpensThePage() throws Exception {
        Bundle page = new Bundle();
        page.putString("url", "http://127.0.0.1:18080/page.html");
        // The OPEN_BROWSER action passes its PageBundle's url on to the browser. The browser
        // receives it in a bundle named after its class, under urlKey.
        HomeActivity a = start(new Intent("com.cbc.android.OPEN_BROWSER").putExtra("PageBundle", page));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/page.html",
                next.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.urlKey));
    }

    @Test
    public void urgencyActionShowsTheDialogWithItsLevel() throws Exception {
        Bundle info = new Bundle();
        // Level "1" is expected to put the critical level's text into the dialog title.
        info.putString("urgencyInfoLevle", "1");
        info.putString("urgencyInfoTitle", "暴雨");
        info.putString("urgencyInfoContent", "请注意");
        HomeActivity a = start(new Intent("com.cbc.android.Open_URGENCY").putExtra("UrgencyInfoBundle", info));
        // another dialog (the update check's answer) may come after it, so it is looked up among those shown
        Dialog urgency = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last DangerousDialog among all dialogs shown, whatever else was shown
            // after it.
            urgency = d instanceof DangerousDialog ? d : urgency;
        }
        assertNotNull(urgency);
        TextView title = urgency.findViewById(R.id.cbc_text_dialog_title);
        assertTrue(title.getText().toString().contains(a.getString(R.string.push_urgency_level_critical)));
    }

    @Test
    public void laterUrgencyActionShowsItsAlertAfterTheFirstWasClosed() throws Exception {
        Bundle first = new Bundle();
        first.putString("urgencyInfoTitle", "暴雨");
        first.putString("urgencyInfoContent", "请注意");
        // This first bundle has no level key; only the title and content are set.
        HomeActivity a = start(new Intent("com.cbc.android.Open_URGENCY").putExtra("UrgencyInfoBundle", first));
        Dialog urgency = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            urgency = d instanceof DangerousDialog ? d : urgency;
        }
        assertNotNull(urgency);
        // The same dialog object is checked after the second intent, so the test expects it to be
        // shown again rather than replaced.
        urgency.findViewById(R.id.cbc_text_dialog_close).performClick();
        assertTrue(!urgency.isShowing());

        Bundle second = new Bundle();
        second.putString("urgencyInfoTitle", "大风");
        second.putString("urgencyInfoContent", "请关好门窗");
        // onNewIntent is called directly, as for an intent reaching an activity that is already
        // running. settle then lets the dialog update.
        a.onNewIntent(new Intent("com.cbc.android.Open_URGENCY").putExtra("UrgencyInfoBundle", second));
        Screens.settle();
        assertTrue(urgency.isShowing());
        // The new intent's title appears in the sub-title view of the dialog shown again.
        assertEquals("大风", ((TextView) urgency.findViewById(R.id.cbc_text_dialog_sub_title)).getText().toString());
    }

    @Test
    public void openVideoActionShowsTheVideoTab() throws Exception {
        // The OPEN_VIDEO action alone, with no extras, is enough to select the media tab.
        HomeActivity a = start(new Intent("com.cbc.android.OPEN_VIDEO"));
        assertEquals(R.id.tab_media, ((BottomNavigationView) a.findViewById(R.id.bnv_home)).getSelectedItemId());
        assertTrue(shown(a) instanceof com.miralix.android.view.mainpage.childtab.ChildTabFragment);
    }
}
