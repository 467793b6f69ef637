/*
 * Runs end-to-end Robolectric tests of the book screens reached through miralix: links, which
 * UrlSchemeHandler handles from a running HomeActivity against a local StubServer. Before each
 * test, startApp starts the server, registers Books and builds the home screen. Each test then
 * hands a link to the handler and builds the next screen from the intent Books.started returns for
 * its class. It waits on asynchronous loads with Books.await. The cases cover the detail page's
 * shelf, share and contents link, paging in a long catalogue, the VIP pack page and its buy
 * button, and the login screen shown when signing in again fails.
 */
package com.miralix.android.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.reader.BookActivity;
import com.miralix.android.book.view.BookCatalogActivity;
import com.miralix.android.book.view.BookMonthlyPrivilegesActivity;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.MiraLixWebView;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.view.mainpage.HomeActivity;
import com.miralix.android.view.mainpage.homepager.news.NewsBottomShareDialog;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The book pages' miralix: links as the app follows them from its home: a book's detail page
 * (add to shelf, its contents link), the chapter catalogue, and the monthly VIP pack.
 */
@RunWith(RobolectricTestRunner.class)
public class BookLinksTest {

    /**
     * Rebuilt before every test; each link is handled from this screen.
     */
    private HomeActivity home;

    @Before
    public void startApp() throws Exception {
        StubServer.start();
        Books.register();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drains the main looper so work the home screen posts at start-up is done before a test
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system web view inside the app's X5-style web view. */
    private static WebView page(MiraLixWebView container) {
        // The cast expects the refreshable view to be a ViewGroup whose first child is the page's
        // WebView.
        return (WebView) ((ViewGroup) container.getRefreshableView()).getChildAt(0);
    }

    @Test
    public void detailPageShelvesTheBookAndItsContentsLinkOpensTheCatalogue() throws Exception {
        // The link carries the book id and a path. The test expects the page to load that path
        // appended to AppUtils.getAddress().
        UrlSchemeHandler.handleUrl(home, "miralix:bookDetails|b1|/android/book/detail/b1", null);
        BookMainBrowserActivity detail = Robolectric.buildActivity(BookMainBrowserActivity.class,
                Books.started(BookMainBrowserActivity.class)).setup().get();
        // the page is opened one second after the screen starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WebView page = page(detail.findViewById(R.id.second_browser_pull_refresh_webview));
        assertEquals(AppUtils.getAddress() + "/android/book/detail/b1", shadowOf(page).getLastLoadedUrl());

        // Shelving finishes asynchronously, so the test waits until the shelf manager knows b1
        // before reading the book's name. The button is then expected to be disabled.
        detail.findViewById(R.id.book_shelf_btn).performClick();
        Books.await(() -> ApplicationData.getBookShelfManager().findBook("b1") != null);
        assertEquals("River Town Stories", ApplicationData.getBookShelfManager().findBook("b1").getBookName());
        assertFalse(detail.findViewById(R.id.book_shelf_btn).isEnabled());

        // its share button offers the book's page at the app's address
        detail.findViewById(R.id.sub_title_button_right).performClick();
        // The share dialog appears asynchronously, so the test waits for the latest dialog to be
        // the news share dialog before tapping the QQ friend option.
        Books.await(() -> ShadowDialog.getLatestDialog() instanceof NewsBottomShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq_friend).performClick();
        // The intent started for result wraps the send intent under EXTRA_INTENT, and its text is
        // expected to end with a newline and the book's page address.
        Intent send = shadowOf(detail).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + AppUtils.getAddress() + "/android/book/detail/b1"));

        // the detail page's "目录" (contents) link
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "miralix:bookDirectory|b1");
        // Handling the contents link through the page's WebViewClient is expected to start the
        // catalogue, which is built from that started intent.
        BookCatalogActivity catalogue = Robolectric.buildActivity(BookCatalogActivity.class,
                Books.started(BookCatalogActivity.class)).setup().get();
        ListView chapters = (ListView) ((PullToRefreshListView) catalogue.findViewById(R.id.book_purchase_history_list))
                .getRefreshableView();
        // Header and footer rows are subtracted, so the count is the chapters alone: 8 for b1.
        Books.await(() -> chapters.getAdapter().getCount() - chapters.getHeaderViewsCount()
                - chapters.getFooterViewsCount() == 8);
        assertEquals("River Town Stories  共8章",
                ((TextView) catalogue.findViewById(R.id.sub_title_tv)).getText().toString());

        // Chapters are one-based while list rows are zero-based, so row 2 after the headers is the
        // third chapter and the reader gets chapterNum 3.
        int third = chapters.getHeaderViewsCount() + 2;
        chapters.performItemClick(null, third, chapters.getAdapter().getItemId(third));
        Intent reader = Books.started(BookActivity.class);
        assertEquals("b1", reader.getBundleExtra("BookActivity").getString("bookId"));
        assertEquals(3, reader.getBundleExtra("BookActivity").getInt("chapterNum"));
    }

    @Test
    public void aLongCatalogueLoadsItsNextChaptersWhenPulledUpAtItsEnd() throws Exception {
        UrlSchemeHandler.handleUrl(home, "miralix:bookDirectory|b2", null);
        BookCatalogActivity catalogue = Robolectric.buildActivity(BookCatalogActivity.class,
                Books.started(BookCatalogActivity.class)).setup().get();
        PullToRefreshListView pull = catalogue.findViewById(R.id.book_purchase_history_list);
        ListView chapters = (ListView) pull.getRefreshableView();
        // b2's first load is expected to show 100 chapters.
        Books.await(() -> chapters.getAdapter().getCount() - chapters.getHeaderViewsCount()
                - chapters.getFooterViewsCount() == 100);

        // scrolled to the end, then pulled further up
        for (int i = 0; i < 100 && chapters.getLastVisiblePosition() < chapters.getCount() - 1; i++) {
            // Scrolls half the pull view's height per step until the last row is visible, capped
            // at 100 steps so the loop always ends.
            chapters.scrollListBy(pull.getHeight() / 2);
        }
        // The drag starts at 80% of the view's height and moves up 40 and then 300 pixels before
        // release, pulling past the end of the list.
        float y = pull.getHeight() * 0.8f;
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y - 40, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y - 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y - 300, 0));
        // After the pull, 30 more chapters are expected, for 100 + 30 = 130.
        Books.await(() -> chapters.getAdapter().getCount() - chapters.getHeaderViewsCount()
                - chapters.getFooterViewsCount() == 130);
    }

    @Test
    public void vipPackShowsThePackPageAndOffersToBuyIt() throws Exception {
        UrlSchemeHandler.handleUrl(home, "miralix:bookVipPack", null);
        BookMonthlyPrivilegesActivity pack = Robolectric.buildActivity(BookMonthlyPrivilegesActivity.class,
                Books.started(BookMonthlyPrivilegesActivity.class)).setup().get();
        WebView page = (WebView) ((ViewGroup) pack.findViewById(R.id.monthly_webview)).getChildAt(0);
        // The expected query value is matched literally as written.
        assertEquals(AppUtils.getAddress() + "/android/book/vipPack?v=$!v", shadowOf(page).getLastLoadedUrl());
        TextView buy = pack.findViewById(R.id.spcae_vip_action);
        assertEquals(AppUtils.getString(R.string.book_space_privilege_buy), buy.getText().toString());

        // The buy button is expected to open the app browser with the vipPay address as the
        // intent's data.
        buy.performClick();
        assertEquals(AppUtils.getAddress() + "/android/book/vipPay",
                Books.started(MainBrowserActivity.class).getDataString());
    }

    @Test
    public void contentsLinkOpensTheLoginScreenWhenSigningInAgainFails() throws Exception {
        // the session is not yet known to be valid, and the sign-in the link tries first cannot reach the server
        ApplicationData.isSessionValid = false;
        // With no active network info set, the connectivity manager reports that the device has no
        // network.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UrlSchemeHandler.handleUrl(home, "miralix:bookDirectory|b1", null);
        // Only the lookup of a started LoginActivity is checked here.
        Books.started(LoginActivity.class);
    }
}
