/*
 * Tests the bookshelf opened from the mine tab by a logged-in user. The built-in book tab info is
 * inserted first. The test checks that the history page shows its empty view and offers the VIP
 * order link, which opens MainBrowserActivity at the server base plus the bookVipExpire string. It
 * then turns the pager to tab 1 and checks that the mall page's web view loaded
 * "/android/book/hot".
 */
package com.miralix.android.view.mainpage.mine.book;

import static com.miralix.android.view.mainpage.Screens.click;
import static com.miralix.android.view.mainpage.Screens.fromMineTab;
import static com.miralix.android.view.mainpage.Screens.next;
import static com.miralix.android.view.mainpage.Screens.page;
import static com.miralix.android.view.mainpage.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.manager.ParseBuildInManager;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.mainpage.Screens;
import com.miralix.tvgeek.widget.customview.MultiStateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The bookshelf from the mine tab: an empty shelf shows its empty view, a user without book VIP is
 * offered the order page, and the book mall tab shows the built-in "bookhot" page.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // as the loading screen does at every start
        ParseBuildInManager.insertBookTabInfo(RuntimeEnvironment.getApplication());
        // Login follows the tab info, so the shelf opens for a logged-in user.
        Screens.login();
    }

    @Test
    public void emptyShelfOffersBookVipAndTheMallShowsItsPage() throws Exception {
        BookShelfActivity a = fromMineTab(R.id.tv_mine_book, BookShelfActivity.class);
        Fragment history = a.getSupportFragmentManager().getFragments().get(0);
        MultiStateView shelf = history.getView().findViewById(R.id.multi_history);
        // The shelf counts as empty when the MultiStateView's first child is its empty view.
        assertSame(shelf.getEmptyView(), shelf.getChildAt(0));
        TextView order = history.getView().findViewById(R.id.tv_open_mouth_vip);
        assertEquals(a.getString(R.string.vip_order), order.getText().toString());
        click(order);
        Intent vip = next(a);
        assertEquals(MainBrowserActivity.class.getName(), vip.getComponent().getClassName());
        // The target is BASE joined with the bookVipExpire string, so that string holds a path on
        // the server.
        assertEquals(StubServer.BASE + a.getString(R.string.bookVipExpire), vip.getDataString());

        ((ViewPager) a.findViewById(R.id.vp_channel)).setCurrentItem(1);
        // Lets the mall page be created before the second fragment is read from the manager.
        settle();
        Fragment mall = a.getSupportFragmentManager().getFragments().get(1);
        android.webkit.WebView web = page(mall.getView().findViewById(R.id.webview));
        assertEquals(StubServer.BASE + "/android/book/hot", shadowOf(web).getLastLoadedUrl());
    }
}
