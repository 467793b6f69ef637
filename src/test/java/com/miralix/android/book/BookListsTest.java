package com.miralix.android.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.miralix.android.R;
import com.miralix.android.book.api.ChapterDownloadRequest;
import com.miralix.android.book.reader.BookActivity;
import com.miralix.android.book.reader.database.ChapterDao;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.BookOrder;
import com.miralix.android.book.reader.model.PurchasedBook;
import com.miralix.android.book.reader.model.TextResponseInfo;
import com.miralix.android.book.view.BookDownloadActivity;
import com.miralix.android.book.view.BookOrderActivity;
import com.miralix.android.book.view.BookPurchasedActivity;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.view.mainpage.HomeActivity;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Buying a book from its order page: the pay service answers unpaid, and the server hands out the
 * book's paid chapters (the whole-book download stops at the first of them, the reader opens the
 * order page) only once the order is paid; the purchased, order and downloaded lists of the book
 * home's mine tab then show the book (the downloaded list only the downloaded books).
 */
@RunWith(RobolectricTestRunner.class)
public class BookListsTest {

    private static File chapterFile(String bookId, int num) {
        return new File(AppUtils.getStoragePath() + Constants.booksDirPath + bookId + "/" + bookId + "_" + num + ".CBCZ");
    }

    /** The order page's Alipay link for a book (type 4), as the page hands it to the app. */
    private static void buy(Activity from, String bookId, String price) {
        UrlSchemeHandler.handleUrl(from, "miralix:cbcpay|2|" + bookId + "|" + price + "|/android/pay/result?type=4|4", null);
    }

    /** The book's detail page, opened from its link. */
    private static BookMainBrowserActivity detail(HomeActivity home, String bookId) throws Exception {
        UrlSchemeHandler.handleUrl(home, "miralix:bookDetails|" + bookId + "|/android/book/detail/" + bookId, null);
        return Robolectric.buildActivity(BookMainBrowserActivity.class,
                Books.started(BookMainBrowserActivity.class)).setup().get();
    }

    /** "Download whole book" on the book's detail page; the button, once the download has ended. */
    private static TextView download(HomeActivity home, String bookId) throws Exception {
        TextView button = detail(home, bookId).findViewById(R.id.book_download_btn);
        button.performClick();
        String downloading = AppUtils.getString(R.string.book_detail_button_txt_downloading);
        Books.await(() -> !downloading.equals(button.getText().toString()));
        return button;
    }

    /** The whole-book download from the given chapter on, as the detail page starts it; its answer. */
    private static TextResponseInfo wholeBook(String bookId, String fromChapter) throws Exception {
        TextResponseInfo[] answer = new TextResponseInfo[1];
        new ChapterDownloadRequest().loadChapter(Robolectric.buildActivity(Activity.class).setup().get(),
                bookId, fromChapter, true, result -> answer[0] = (TextResponseInfo) result);
        Books.await(() -> answer[0] != null);
        return answer[0];
    }

    private static ListView list(Activity screen, int id) {
        return (ListView) ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Object row(ListView list, int i) {
        return list.getAdapter().getItem(list.getHeaderViewsCount() + i);
    }

    @Test
    public void wholeBookDownloadHandsBackTheOrderLinkOrTheBookEnd() throws Exception {
        StubServer.start();
        // b3 has 2 free chapters of 5
        assertEquals("/android/book/vipPay?book_id=b3", wholeBook("b3", "1").getOrderURL());
        assertEquals("/android/book/detail/b3", wholeBook("b3", "6").getBookEndInfo().getRecommendUrl());
    }

    @Test
    public void aChapterThatCannotBeStoredLeavesTheBookUndownloaded() throws Exception {
        StubServer.start();
        PreferenceUtil.putBoolean("isinit", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // a file stands where b2's folder goes, so none of its chapter files can be written
        File folder = chapterFile("b2", 1).getParentFile();
        folder.getParentFile().mkdirs();
        assertTrue(folder.isFile() || folder.createNewFile());

        assertEquals(AppUtils.getString(R.string.book_detail_button_txt_download),
                download(home, "b2").getText().toString());
    }

    @Test
    public void paidChaptersOpenOnlyOnceTheOrderIsPaidAndTheListsShowTheBook() throws Exception {
        StubServer.start();
        PreferenceUtil.putBoolean("isinit", true);
        Books.loginByMobile("13800000042");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // b3 has 2 free chapters of 5; the pay service answers unpaid
        buy(home, "b3", "5.00");
        Books.await(() -> "\u60a8\u5df2\u53d6\u6d88\u652f\u4ed8\uff0c\u8bf7\u91cd\u8bd5\uff01"
                .equals(ShadowToast.getTextOfLatestToast()));
        download(home, "b3");
        assertTrue(chapterFile("b3", 2).exists());
        assertNull(new ChapterDao().getChapter("b3", 3));
        // a paid chapter opened in the reader leads to the book's order page at the app's address
        PlaybackUtils.openBook(home, "b3", 3, "", "", 0, 5, false);
        Robolectric.buildActivity(BookActivity.class, Books.started(BookActivity.class)).setup();
        assertEquals(AppUtils.getAddress() + "/android/book/vipPay?book_id=b3", Books.started(MainBrowserActivity.class)
                .getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.urlKey));

        // b1 has 3 free chapters of 8; paid, and the pay provider's notice reaches the server
        PayTask.setNextResultStatus("9000");
        buy(home, "b1", "6.00");
        String result = Books.started(MainBrowserActivity.class).getBundleExtra(MainBrowserActivity.class.getName())
                .getString(MainBrowserActivity.urlKey);
        assertTrue(StubServer.markPaid(result.substring(result.indexOf("serverOrderId=") + "serverOrderId=".length())));
        download(home, "b1");
        assertTrue(chapterFile("b1", 8).exists());
        // b2 is only put on the shelf
        BookMainBrowserActivity b2 = detail(home, "b2");
        b2.findViewById(R.id.book_shelf_btn).performClick();
        Books.await(() -> !b2.findViewById(R.id.book_shelf_btn).isEnabled());

        BookMainActivity books = Robolectric.buildActivity(BookMainActivity.class).setup().get();
        books.findViewById(R.id.miralix_main_tab_bookspace).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mine = books.getFragmentManager().findFragmentByTag("bookspace").getView();

        mine.findViewById(R.id.order_book_layout).performClick();
        ListView purchased = list(Robolectric.buildActivity(BookPurchasedActivity.class,
                Books.started(BookPurchasedActivity.class)).setup().get(), R.id.book_purchase_history_list);
        Books.await(() -> rows(purchased) == 1);
        assertEquals("b1", ((PurchasedBook) row(purchased, 0)).getBookId());

        mine.findViewById(R.id.buy_history_layout).performClick();
        ListView orders = list(Robolectric.buildActivity(BookOrderActivity.class,
                Books.started(BookOrderActivity.class)).setup().get(), R.id.book_purchase_history_list);
        Books.await(() -> rows(orders) == 1);
        assertEquals("River Town Stories 6.00", ((BookOrder) row(orders, 0)).getOrderContent());

        mine.findViewById(R.id.downloaded_book_layout).performClick();
        ListView downloaded = list(Robolectric.buildActivity(BookDownloadActivity.class,
                Books.started(BookDownloadActivity.class)).setup().get(), R.id.book_storage_list);
        assertEquals(2, rows(downloaded));
        assertEquals("b1", ((BookInfo) row(downloaded, 0)).getBookId());
        assertEquals("b3", ((BookInfo) row(downloaded, 1)).getBookId());
    }
}
