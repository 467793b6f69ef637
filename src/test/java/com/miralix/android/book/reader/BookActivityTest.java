/*
 * Runs the reader end to end. Chapter files are written into the app's book storage in the CBCZ
 * layout, the book and chapter rows are saved through the DAOs, and the reader is built from the
 * intent PlaybackUtils.openBook starts. waitForScreen polls until the book manager has laid out a
 * first screen. Turns within a stored chapter are checked right after each call, but the chapter
 * fetched from the server is waited for by polling. Closing the reader is what writes the position
 * that the history DAO is then checked for.
 */
package com.miralix.android.book.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.miralix.android.book.reader.database.BookHistoryDao;
import com.miralix.android.book.reader.database.ChapterDao;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.book.reader.model.ScreenInfo;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.PlaybackUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

import stubserver.StubServer;

/**
 * The reader opened the way the app opens it (PlaybackUtils.openBook): a chapter stored in the
 * CBCZ format is read, laid out in pages and turned to its end, the next turn opens the next
 * chapter from the server, and the reading position is saved to the book database when the
 * reader closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

    /** Writes a chapter file: magic, 4 bytes, 8-byte header length, header, 16 bytes, gzip text. */
    static void writeChapter(String bookId, int num, String text) throws Exception {
        // The file goes to storage root, books directory, a folder named by bookId, then
        // bookId_num.CBCZ; for book b1, chapter 1 that is b1/b1_1.CBCZ.
        File file = new File(AppUtils.getStoragePath() + Constants.booksDirPath + bookId + "/"
                + bookId + "_" + num + ".CBCZ");
        // Created on the first write; later chapters of the same book reuse the folder.
        file.getParentFile().mkdirs();
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            // The text is encoded as UTF-16LE, two bytes per character, before compression.
            out.write(text.getBytes(StandardCharsets.UTF_16LE));
        }
        // The header is "c" plus the chapter number, so chapter 1 gives "c1", two bytes, and the
        // length field below holds 2.
        byte[] header = ("c" + num).getBytes(StandardCharsets.US_ASCII);
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write("miralix".getBytes(StandardCharsets.US_ASCII));
            f.write(new byte[4]);
            // The header length is an 8-byte little-endian long; for "c1" that is 02 followed by
            // seven zero bytes.
            f.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(header.length).array());
            f.write(header);
            f.write(new byte[16]);
            f.write(gz.toByteArray());
        }
    }

    private static ScreenInfo waitForScreen(BookActivity reader) throws InterruptedException {
        // Up to 100 tries 50 ms apart, about five seconds, idling the main looper each time so
        // posted layout work can finish; on timeout it returns null, which callers assert against.
        for (int i = 0; i < 100 && reader.getBookManager().getCurrentScreen() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reader.getBookManager().getCurrentScreen();
    }

    @Test
    public void opensAStoredChapterTurnsItsPagesOnToTheServersNextChapterAndSavesThePosition() throws Exception {
        StubServer.start();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            // 400 numbered paragraphs, long enough to need many pages; the first screen must hold
            // paragraph 0 and the last must hold 399.
            text.append("第").append(i).append("段，天下大势分久必合合久必分。\n");
        }
        writeChapter("b1", 1, text.toString());
        BookInfo book = new BookInfo();
        book.setBookId("b1");
        book.setBookName("Book One");
        book.setChapterTotalSize(1);
        // The total size is the character count of the text.
        book.setBookTotalSize(text.length());
        ChapterInfo chapter = new ChapterInfo();
        chapter.setChapterNum(1);
        chapter.setChapterId("c1");
        chapter.setChapterOffset(0);
        book.setChapterInfo(chapter);
        new BookHistoryDao().saveBookList(Collections.singletonList(book), true);
        // The chapter row is a copy with the book id set, saved to the chapter table separately
        // from the book row.
        ChapterInfo stored = new ChapterInfo(chapter);
        stored.setBookID("b1");
        new ChapterDao().saveChapters(Collections.singletonList(stored), true);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlaybackUtils.openBook(host, "b1", 1, "c1", "", 0, 1, false);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The reader is built from the intent that openBook started, as the app would start it.
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, started).setup().get();

        ScreenInfo first = waitForScreen(reader);
        assertNotNull(first);
        assertTrue(first.toString().contains("第0段"));
        int firstOffset = first.getChapter().getChapterOffset();

        // A forward turn must move the chapter offset past that of the first screen.
        reader.getBookManager().turnForward();
        ScreenInfo second = reader.getBookManager().getCurrentScreen();
        assertTrue(second.getChapter().getChapterOffset() > firstOffset);

        // on to the chapter's last page; the turn past it opens chapter 2, which only the server has
        for (int i = 0; i < 200 && !reader.getBookManager().getCurrentScreen().isChapterEnd(); i++) {
            reader.getBookManager().turnForward();
        }
        // The loop stops at 200 turns, and the last page must hold the final paragraph.
        assertTrue(reader.getBookManager().getCurrentScreen().toString().contains("第399段"));
        reader.getBookManager().turnForward();
        // Chapter 2 loads in the background, so this polls up to 200 times, 50 ms apart, until the
        // current screen's chapter number changes.
        for (int i = 0; i < 200 && reader.getBookManager().getCurrentScreen().getChapter().getChapterNum() != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ScreenInfo next = reader.getBookManager().getCurrentScreen();
        assertEquals(2, next.getChapter().getChapterNum());
        // This text comes from the server's copy of chapter 2.
        assertTrue(next.toString().contains("The market talked"));

        // The history must now hold chapter 2, not the chapter 1 saved at the start.
        reader.closeReader();
        assertEquals(2, new BookHistoryDao().getBook("b1").getChapterInfo().getChapterNum());
    }

    @Test
    public void aChapterOpenedFromTheCatalogueStartsAtItsBeginningNotAtTheLastReadOffset() throws Exception {
        StubServer.start();
        for (int num = 1; num <= 2; num++) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 400; i++) {
                text.append("第").append(num).append("章第").append(i).append("段，天下大势分久必合合久必分。\n");
            }
            writeChapter("b1", num, text.toString());
        }
        BookInfo book = new BookInfo();
        book.setBookId("b1");
        book.setBookName("Book One");
        book.setChapterTotalSize(2);
        ChapterInfo lastRead = new ChapterInfo();
        lastRead.setChapterNum(1);
        lastRead.setChapterId("c1");
        // The last-read position is 3000 characters into chapter 1, and it must not be applied to
        // chapter 2.
        lastRead.setChapterOffset(3000);
        book.setChapterInfo(lastRead);
        new BookHistoryDao().saveBookList(Collections.singletonList(book), true);

        // the catalogue opens chapter 2 at offset 0 (BookCatalogActivity)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Chapter 2 is requested at offset 0 while the history still points into chapter 1.
        PlaybackUtils.openBook(host, "b1", 2, "c2", "", 0, 2, false);
        Intent started = shadowOf(host).getNextStartedActivity();
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, started).setup().get();

        ScreenInfo first = waitForScreen(reader);
        assertNotNull(first);
        assertEquals(2, first.getChapter().getChapterNum());
        // Paragraph 0 of chapter 2 on the first screen shows that the catalogue's offset 0 won
        // over the saved 3000.
        assertTrue(first.toString().contains("第2章第0段"));
        reader.closeReader();
    }
}
