/*
 * Drives the book home through the screens the user passes: each test starts the server, marks
 * first-run setup as done and follows the intent the apps screen starts into BookMainActivity. The
 * first two tests also put a book on the shelf through the shelf manager. Web pages are checked
 * through the WebView inside each MiraLixWebView's refreshable view, whose last loaded URL the
 * shadow records. Clicks and lifecycle steps post work to the main looper, so the looper is idled
 * before asserting. The third test drives the error page through the page's script bridge, then
 * reports a load error after destroy and passes only if nothing throws.
 */
package com.miralix.android.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.book.view.BookStorageAdapter;
import com.miralix.android.book.view.BookStorageFragment;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.browser.CHNativeInterface;
import com.miralix.android.view.browser.MiraLixWebView;
import com.miralix.android.view.mainpage.HomeActivity;
import com.miralix.android.view.personalcenter.MyAppActivity;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * The book home reached from the apps screen: it opens on the hot store page, the shelf tab lists
 * the shelf's books, the mine tab shows the user, and the search button opens the search page,
 * which looks a keyword up.
 */
@RunWith(RobolectricTestRunner.class)
public class BookMainActivityTest {

    @Test
    public void opensOnTheHotStoreAndSwitchesBetweenShelfMineAndSearch() throws Exception {
        // Started first, since registration below waits on the server's answer.
        StubServer.start();
        // the loading screen has run once and registered the user
        PreferenceUtil.putBoolean("isinit", true);
        // Blocks until the server answers; the returned user's name is what the mine tab must show
        // later.
        UserInfo user = Books.register();
        BookInfo book = new BookInfo();
        book.setBookId("b1");
        book.setBookName("River Town Stories");
        ChapterInfo chapter = new ChapterInfo();
        chapter.setChapterNum(1);
        book.setChapterInfo(chapter);
        // A book with chapter 1 set goes to the top of the shelf, so it is the first row the shelf
        // tab lists.
        ApplicationData.getBookShelfManager().moveBookToTop(book);

        MyAppActivity apps = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        apps.findViewById(R.id.book_empty).performClick();
        // Building BookMainActivity from the intent the apps screen started gives it the extras
        // the app itself would pass.
        Intent started = shadowOf(apps).getNextStartedActivity();
        BookMainActivity home = Robolectric.buildActivity(BookMainActivity.class, started).setup().get();
        // Runs the work that setup posted to the main thread, so the first tab is in place before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        TabHost tabs = home.findViewById(android.R.id.tabhost);
        assertEquals("bookhot", tabs.getCurrentTabTag());
        MiraLixWebView hot = home.getPresenter().getCurrentPage().getView().findViewById(R.id.main_layout_wb);
        // The refreshable view is a container, and its first child is the WebView whose loads the
        // shadow records.
        WebView page = (WebView) ((ViewGroup) hot.getRefreshableView()).getChildAt(0);
        assertEquals(AppUtils.getAddress() + "/android/book/hot", shadowOf(page).getLastLoadedUrl());

        home.findViewById(R.id.miralix_main_tab_bookstore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bookstore", tabs.getCurrentTabTag());
        BookStorageFragment shelf = (BookStorageFragment) home.getFragmentManager().findFragmentByTag("bookstore");
        ListView list = (ListView) ((PullToRefreshListView) shelf.getView().findViewById(R.id.book_storage_list))
                .getRefreshableView();
        // Adapter positions count header rows first, so the first book sits at
        // getHeaderViewsCount(); with one header it is item 1.
        assertEquals("River Town Stories", ((BookInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getBookName());

        home.findViewById(R.id.miralix_main_tab_bookspace).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The title must read the mine tab's text, and the name field must show the registered
        // user's name.
        assertEquals("我的", ((TextView) home.findViewById(R.id.book_title_tv)).getText().toString());
        assertEquals(user.getUsername(), ((TextView) home.findViewById(R.id.book_space_username)).getText().toString());

        home.findViewById(R.id.miralix_main_tab_bookhot).performClick();
        // The search button is clicked after switching back to the hot tab, and the search page is
        // started from there.
        home.findViewById(R.id.book_serach_button).performClick();
        // the book pages open under the app's home screen
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Books.started drains started intents across the app until one names
        // BookMainBrowserActivity, passing over any other screens started meanwhile.
        BookMainBrowserActivity search = Robolectric.buildActivity(BookMainBrowserActivity.class,
                Books.started(BookMainBrowserActivity.class)).setup().get();
        // Two seconds of looper time let delayed work on the search page run before the keyword is
        // typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AutoCompleteTextView input = search.findViewById(R.id.etSearch);
        input.setText("river");
        // The keyboard's send action is what submits the keyword; no button is pressed.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        MiraLixWebView results = search.findViewById(R.id.second_browser_pull_refresh_webview);
        // The keyword is appended as a query parameter to the search path, so "river" gives
        // search?keyword=river.
        assertEquals(AppUtils.getAddress() + "/android/book/search?keyword=river",
                shadowOf((WebView) ((ViewGroup) results.getRefreshableView()).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void theShelfLeavesEditModeOnBackAndDropsABookRemovedElsewhere() throws Exception {
        StubServer.start();
        PreferenceUtil.putBoolean("isinit", true);
        Books.register();
        BookInfo book = new BookInfo();
        book.setBookId("b1");
        book.setBookName("River Town Stories");
        ChapterInfo chapter = new ChapterInfo();
        chapter.setChapterNum(1);
        book.setChapterInfo(chapter);
        ApplicationData.getBookShelfManager().moveBookToTop(book);

        MyAppActivity apps = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        apps.findViewById(R.id.book_empty).performClick();
        // The controller is kept so the screen can later be stopped and restarted.
        ActivityController<BookMainActivity> screen = Robolectric.buildActivity(BookMainActivity.class,
                shadowOf(apps).getNextStartedActivity()).setup();
        BookMainActivity home = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.miralix_main_tab_bookstore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookStorageFragment shelf = (BookStorageFragment) home.getFragmentManager().findFragmentByTag("bookstore");
        ListView list = (ListView) ((PullToRefreshListView) shelf.getView().findViewById(R.id.book_storage_list))
                .getRefreshableView();
        // Once a ListView has header views it wraps its adapter in a HeaderViewListAdapter, so the
        // shelf's own adapter is unwrapped to read edit mode and the row count.
        BookStorageAdapter adapter = (BookStorageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        // a long press on a book enters edit mode; back leaves it and keeps the book home open
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        // Calling the long-click listener directly, with a null view, id 0 and the first book's
        // position, is enough to put the adapter in edit mode.
        assertTrue(adapter.isEditMode());
        home.onBackPressed();
        assertFalse(adapter.isEditMode());
        assertFalse(home.isFinishing());

        // the book is removed from the shelf on another screen: back on the shelf it is gone
        screen.pause().stop();
        ApplicationData.getBookShelfManager().removeBook(book, true);
        // Restart and resume must make the shelf reload from the manager; the same adapter
        // instance is checked, so a stale list would still count one row.
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Zero rows, because the only book on the shelf was the one removed.
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void theHotStoreShowsTheErrorPageItsPageAsksForAndOutlivesALateLoadError() throws Exception {
        StubServer.start();
        PreferenceUtil.putBoolean("isinit", true);
        // No user is registered here; the hot page is reached the same way as in the other tests.
        MyAppActivity apps = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        apps.findViewById(R.id.book_empty).performClick();
        ActivityController<BookMainActivity> screen = Robolectric.buildActivity(BookMainActivity.class,
                shadowOf(apps).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MiraLixWebView hot = screen.get().getPresenter().getCurrentPage().getView().findViewById(R.id.main_layout_wb);
        WebView page = (WebView) ((ViewGroup) hot.getRefreshableView()).getChildAt(0);

        // online, the page asks for the error page; page scripts reach the bridge on a thread of its own
        Thread script = new Thread(((CHNativeInterface) shadowOf(page).getJavascriptInterface("CbcNative"))::showNetworkAnomaly);
        // The bridge method runs off the main thread, so any change it makes to the WebView has to
        // be posted; join and then idle let that posted work finish before the URL check.
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/pages/network-anomaly.html", shadowOf(page).getLastLoadedUrl());

        // a load error reported after the screen is closed changes nothing
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The client was taken before destroy, so the call below reaches it after its screen is
        // gone.
        screen.pause().stop().destroy();
        // A main-frame GET for the hot page that fails with ERROR_CONNECT; nothing is asserted
        // afterwards, so the test fails only if handling it throws.
        client.onReceivedError(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(AppUtils.getAddress() + "/android/book/hot"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
    }
}
