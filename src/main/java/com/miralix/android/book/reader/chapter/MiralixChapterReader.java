/*
 * Reads chapter text from a binary book file whose gzip-compressed body holds UTF-16 little-endian
 * characters, and turns a window of that text into CharBlock arrays. openStream checks the file's
 * magic and skips its header, so each caller gets a stream positioned at the gzip body.
 * getTotalSize decompresses that body once to count characters and caches the count in the
 * inherited extra field, which readBlocks reuses. readBlocks uses the inherited offset, length and
 * direction to choose which characters to read, skips the rest and converts the bytes with
 * toCharBlocks. Every read opens and closes a fresh file stream.
 */
package com.miralix.android.book.reader.chapter;

import com.miralix.android.book.reader.model.BaseBlock;
import com.miralix.android.book.reader.model.CharBlock;
import com.miralix.android.book.reader.paging.exception.ChapterReadException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class MiralixChapterReader extends ReadPlugin {
    /**
     * 二进制书籍的文件数据头
     */
    private final String magic = "miralix";

    @Override
    public int getTotalSize() {
        // The count is cached in extra, so only a zero value triggers a full decompression; a
        // failure to open or decode is only logged and leaves extra at zero, which readBlocks then
        // reports as an error.
        if (0 == this.extra) {
            InputStream in = null;
            GZIPInputStream gzipInputStream = null;
            try {
                in = openStream();
                gzipInputStream = new GZIPInputStream(in);
                byte[] buffer = new byte[1024];
                int num;
                int total = 0;
                while ((num = gzipInputStream.read(buffer, 0, buffer.length)) != -1) {
                    total += num;
                }
                // Each character takes two bytes, so 10,000 decompressed bytes give 5,000
                // characters; an odd trailing byte is dropped.
                this.extra = total / 2;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(gzipInputStream);
                closeQuietly(in);
            }
        }
        return this.extra;
    }

    /**
     * 将数据读取使之转换成无符号整型（取前两个字节，小端序）
     *
     * @param in 读取的数据源
     * @return 需要读取字节转换成无符号整型
     */
    private int readUnsignedShortLe(byte[] in) {
        int sum = 0;
        int v;
        int len = 2;
        for (int i = 0; i < len; i++) {
            // Java bytes are signed, so a negative value is shifted back into 0–255 before
            // combining; bytes 0x34, 0x12 give 0x34 + (0x12 << 8) = 0x1234 = 4660, and only the
            // first two array elements are used.
            v = in[i];
            if (v < 0) {
                v = 256 + v;
            }
            int b = i << 3;
            sum += v << b;
        }
        return sum;
    }

    /**
     * 跳过 无用地无素
     *
     * @param gzipInputStream GZIP输入流
     * @param nums            需要跳过的数据
     * @throws IOException IO异常
     */
    private void skipBlocks(InputStream gzipInputStream, int nums) throws IOException {
        // nums counts characters, so twice as many bytes are discarded; reading stops early at end
        // of stream.
        int unread = 2 * nums;
        int read;
        while (unread > 0) {
            read = gzipInputStream.read(new byte[unread]);
            if (-1 == read) {
                break;
            }
            unread -= read;
        }
    }

    /**
     * 转换数据
     *
     * @param bytes 需要转换的原字节数组
     * @return CharBlock编码块
     */
    private CharBlock[] toCharBlocks(byte[] bytes) {
        if (null == bytes || bytes.length == 0) {
            return null;
        }
        try {
            // Pairs are decoded low byte first, so 0x41, 0x00 gives 'A'; an odd final byte is
            // ignored.
            int c = bytes.length / 2;
            CharBlock[] res = new CharBlock[c];
            for (int i = 0; i < c; i++) {
                byte c1 = bytes[i * 2];
                byte c2 = bytes[i * 2 + 1];
                res[i] = new CharBlock();
                // FF FE is the byte-order mark and 0D 00 a carriage return.
                if (c1 == -1 && c2 == -2 || c1 == 13 && c2 == 0) {//字节序标记和回车替换为空格
                    res[i].setChar(' ');
                    continue;
                }
                // Masking c1 with 0x00FF stops sign extension of a negative byte from setting the
                // high bits.
                char char1 = (char) ((c1) & 0x00FF |
                        (c2 << 8) & 0xFF00);
                res[i].setChar(char1);
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开一个书籍流
     *
     * @return 返回一个书籍流
     * @throws IOException IO异常
     */
    private InputStream openStream() throws IOException {
        // Layout: the magic ("miralix", 7 bytes), 4 bytes, an 8-byte header length, that many
        // header bytes, two 8-byte fields, then the gzip body. Returns null on a magic mismatch.
        InputStream stream = new FileInputStream(this.path);
        byte[] mbuf = new byte[magic.length()];
        stream.read(mbuf, 0, mbuf.length);
        // On a mismatch the method returns null, and callers pass that null to GZIPInputStream,
        // whose failure lands in their catch blocks.
        if (!magic.equals(new String(mbuf, "utf-8"))) {
            stream.close();
            return null;
        }
        // 跳过 4 个字节
        stream.read(new byte[4], 0, 4);

        // 8 个字节的头长度字段，只取前两个字节
        byte[] buf = new byte[8];
        stream.read(buf, 0, 8);
        // A buffer starting 0x20, 0x01 gives a 288-byte header to discard.
        int headLength = readUnsignedShortLe(buf);
        stream.read(new byte[headLength], 0, headLength);

        // 跳过两个 8 个字节的字段
        stream.read(new byte[8], 0, 8);
        stream.read(new byte[8], 0, 8);
        return stream;
    }

    @Override
    public BaseBlock[] readBlocks() {
        InputStream in = null;
        GZIPInputStream gzipInputStream = null;
        try {
            if (0 == this.extra) {
                this.extra = getTotalSize();
            }
            // Still zero here means the body is empty or could not be read.
            if (0 == this.extra) {
                throw new ChapterReadException("chapterSize is zero :" + this.path, direction == 0 ? 2 : 0);
            }
            int block2ReadCount;
            // Forward reads up to length characters starting at character offset, fewer near the
            // end; with extra 5000, length 1000 and offset 4500 it skips 4500 characters and reads
            // 500 (1000 bytes).
            if (direction == 0) {
                if (this.extra - offset > length) {
                    block2ReadCount = length;
                } else {
                    block2ReadCount = this.extra - offset;
                }
                block2ReadCount = block2ReadCount * 2;
                in = openStream();
                gzipInputStream = new GZIPInputStream(in);
                skipBlocks(gzipInputStream, offset);//跳过多余的数据
            } else {
                in = openStream();
                gzipInputStream = new GZIPInputStream(in);
                // Backward reads the characters just before offset; an offset at or past the end
                // is treated as 0, which stands for the chapter's end.
                if (offset >= this.extra) {
                    offset = 0;
                }
                // With extra 5000, length 1000 and offset 3000 it skips 2000 characters and reads
                // characters 2000–2999.
                if (offset > length) {
                    block2ReadCount = length * 2;
                    skipBlocks(gzipInputStream, offset - length);//跳过多余的数据
                } else if (0 == offset) {
                    // With offset 0 the last length characters are read, or the whole chapter when
                    // it is shorter.
                    if (this.extra > length) {
                        block2ReadCount = length * 2;
                        skipBlocks(gzipInputStream, this.extra - length);
                    } else {
                        block2ReadCount = this.extra * 2;
                    }
                } else {
                    // An offset from 1 up to length reads everything from the start up to offset.
                    block2ReadCount = offset * 2;
                }
            }

            byte[] r = new byte[block2ReadCount];
            int num, i = 0;
            // Copies in chunks of at most chunkSize bytes until r is full or the stream ends.
            while (i < r.length) {
                byte[] buf;
                if (r.length - i > chunkSize) {
                    buf = new byte[chunkSize];
                } else {
                    buf = new byte[r.length - i];
                }
                num = gzipInputStream.read(buf);
                if (-1 == num) {
                    break;
                }
                System.arraycopy(buf, 0, r, i, num);
                i += num;
            }
            // A short read, where the stream ended before r filled, yields null instead of partial
            // blocks.
            return i == r.length ? toCharBlocks(r) : null;
        } catch (Exception e) {
            e.printStackTrace();
            // A ChapterReadException is rethrown unchanged; any other failure is wrapped with code
            // 2 for forward reads and 0 otherwise.
            throw e instanceof ChapterReadException ? (ChapterReadException) e : //原因抛出
                    new ChapterReadException("read error", (direction == 0 ? 2 : 0));
        } finally {
            closeQuietly(gzipInputStream);
            closeQuietly(in);
        }
    }

    /**
     * Close failures are only logged, so the cleanup in finally blocks never throws.
     */
    private void closeQuietly(InputStream stream) {
        if (null != stream) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upper bound in bytes for each read in readBlocks, which is 500 characters.
     */
    private final int chunkSize = 1000;

}
