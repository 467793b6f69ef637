/*
 * Builds CBCZ files in a temporary folder and reads them back with MiralixChapterReader, turning
 * each returned CharBlock into its character for comparison. open gets the path, with the offset
 * as its third argument and the direction as its fourth: 0 reads forward from the offset, 1 reads
 * the characters before it. The second test runs the read on its own thread so that an offset past
 * the end cannot block the test.
 */
package com.miralix.android.book.reader.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miralix.android.book.reader.model.BaseBlock;
import com.miralix.android.book.reader.model.CharBlock;
import com.miralix.android.book.reader.paging.exception.ChapterReadException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

/**
 * The reader's chapter files (CBCZ): the magic, a header of the stated length, then the gzip of
 * the UTF-16LE text, read as one block per character; forward from an offset, or backward up to
 * it. A byte-order mark and carriage returns read as spaces.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiralixChapterReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String writeChapter(String text) throws Exception {
        // Every test writes the same file name; TemporaryFolder gives each test a fresh folder, so
        // the names do not clash.
        File file = folder.newFile("b1_1.CBCZ");
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(text.getBytes(StandardCharsets.UTF_16LE));
        }
        byte[] header = "chapter-1".getBytes(StandardCharsets.US_ASCII);
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write("miralix".getBytes(StandardCharsets.US_ASCII));
            f.write(new byte[4]);
            f.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(header.length).array());
            f.write(header);
            f.write(new byte[16]);
            f.write(gz.toByteArray());
        }
        return file.getPath();
    }

    private static String text(BaseBlock[] blocks) {
        StringBuilder sb = new StringBuilder();
        for (BaseBlock block : blocks) {
            // Every block here is taken to be a CharBlock; any other block type would make the
            // cast throw.
            sb.append(((CharBlock) block).getChar());
        }
        return sb.toString();
    }

    @Test
    public void readsForwardFromAnOffsetAndBackwardUpToIt() throws Exception {
        // 21 characters: the BOM, three, CR LF, then fifteen; index 6 is the first character after
        // the CR LF.
        String path = writeChapter("\uFEFF第一章\r\n天下大势，分久必合，合久必分。");

        MiralixChapterReader forward = new MiralixChapterReader();
        forward.open(path, 6, 6, 0);
        assertEquals(21, forward.getTotalSize());
        // Offset 6 skips the BOM, 第一章 and \r\n, so the read starts at 天 and yields six characters
        // from there.
        assertEquals("天下大势，分", text(forward.readBlocks()));

        MiralixChapterReader backward = new MiralixChapterReader();
        backward.open(path, 100, 9, 1);
        // Reading backward up to offset 9 returns indices 0 to 8: the BOM and the CR become spaces
        // and the LF stays, nine characters in all.
        assertEquals(" 第一章 \n天下大", text(backward.readBlocks()));
    }

    @Test
    public void aSavedOffsetPastTheChaptersEndEndsTheReadInsteadOfHanging() throws Exception {
        // 18 characters with no BOM, so offset 40 lies well past the end.
        String path = writeChapter("第一章天下大势，分久必合，合久必分。");

        final MiralixChapterReader forward = new MiralixChapterReader();
        forward.open(path, 6, 40, 0);
        final AtomicReference<Throwable> ended = new AtomicReference<>();
        Thread read = new Thread(() -> {
            try {
                forward.readBlocks();
            } catch (Throwable t) {
                ended.set(t);
            }
        });
        // The thread is a daemon, so a read that never returns cannot keep the JVM alive; join
        // waits at most ten seconds, and a hang leaves ended null and fails the assertion.
        read.setDaemon(true);
        read.start();
        read.join(10000);
        assertTrue(ended.get() instanceof ChapterReadException);
    }
}
