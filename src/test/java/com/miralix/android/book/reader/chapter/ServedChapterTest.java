/*
 * Checks the server's chapter reply against the reader. It posts a chapter request, downloads the
 * file at the returned chapterUrl into a temporary folder and reads it forward from offset 0 with
 * MiralixChapterReader. The joined characters must equal that chapter's text in the server's seed
 * file. The reader's total size must equal the chapterSize in the reply.
 */
package com.miralix.android.book.reader.chapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miralix.android.book.reader.model.BaseBlock;
import com.miralix.android.book.reader.model.CharBlock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The book server's chapter reply and CBCZ file, read by the reader's own chapter plug-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServedChapterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Five-second timeouts make an unanswered request fail the test rather than hang it.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        return conn;
    }

    private static String seedText(String bookId, int chapter) throws Exception {
        // The path is resolved against the working directory the tests run in.
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)) {
            for (JsonElement b : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("books")) {
                JsonObject book = b.getAsJsonObject();
                if (book.get("bookId").getAsString().equals(bookId)) {
                    // Chapters are numbered from 1 and the seed array from 0, so chapter 2 is
                    // element 1.
                    return book.getAsJsonArray("chapters").get(chapter - 1).getAsJsonObject().get("text").getAsString();
                }
            }
        }
        // Reached only when no book in the seed has the given id.
        throw new AssertionError("no book " + bookId);
    }

    @Test
    public void aServedChapterReadsBackAsItsText() throws Exception {
        StubServer.start();
        HttpURLConnection post = open(StubServer.BASE + "/api/book/get_chapter/");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            // The form body asks for book b1, chapter 2.
            out.write("book_id=b1&chapter_num=2".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply;
        try (InputStream in = post.getInputStream()) {
            reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The test expects code 100 in a successful reply.
        assertEquals(100, reply.getInt("code"));
        JSONObject info = reply.getJSONObject("chapterInfo");

        File file = tmp.newFile("b1_2.CBCZ");
        try (InputStream in = open(info.getString("chapterUrl")).getInputStream();
             OutputStream out = new FileOutputStream(file)) {
            out.write(in.readAllBytes());
        }
        // chapterSize arrives as a string and is parsed; a value that is not a number throws
        // NumberFormatException.
        int size = Integer.parseInt(info.getString("chapterSize"));
        MiralixChapterReader reader = new MiralixChapterReader();
        // Offset 0 with direction 0 reads forward from the start of the chapter.
        reader.open(file.getPath(), size, 0, 0);
        assertEquals(size, reader.getTotalSize());
        StringBuilder text = new StringBuilder();
        for (BaseBlock block : reader.readBlocks()) {
            text.append(((CharBlock) block).getChar());
        }
        assertEquals(seedText("b1", 2), text.toString());
    }
}
