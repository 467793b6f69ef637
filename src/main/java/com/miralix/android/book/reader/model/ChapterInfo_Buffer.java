/*
 * Extends a chapter record with where the chapter's text currently sits in a read buffer: start,
 * end and length, all zero until set. isStart and isEnd compare the inherited chapter offset and
 * size against these values to tell whether the buffered text reaches either edge of the chapter.
 */
package com.miralix.android.book.reader.model;

/**
 * 小说章节信息类，带有索引信息，包含章节的缓存信息
 */
public class ChapterInfo_Buffer extends ChapterInfo {

    private int inBufferStart = 0;

    private int inBufferLen = 0;

    private int inBufferEnd = 0;

    /**
     * 构造函数,赋值为0
     */
    public ChapterInfo_Buffer() {
    }


    /**
     * The buffer fields stay zero here, and a ChapterInfo_Buffer passed through a
     * ChapterInfo-typed reference lands in this overload and loses its buffer values.
     */
    public ChapterInfo_Buffer(ChapterInfo chapter) {
        super(chapter);

    }


    public ChapterInfo_Buffer(ChapterInfo_Buffer buf) {
        super(buf);
        inBufferEnd = buf.getBufferEnd();
        inBufferStart = buf.getBufferStart();
        inBufferLen = buf.getBufferLen();
    }


    /**
     * 构造函数,赋值为相关值
     */
    public ChapterInfo_Buffer(String id, String name, int num, int type) {
        super(id, name, num, type);
    }


    /**
     * @return 返回在当前buffer结束位置
     */
    public int getBufferEnd() {
        return inBufferEnd;
    }


    /**
     * @return 返回在当前对应buffer的字符长度
     */
    public int getBufferLen() {
        return inBufferLen;
    }


    /**
     * @return 返回在当前Buffer读取的章节开始位置(文本开始位置）
     */
    public int getBufferStart() {
        return inBufferStart;
    }


    /**
     * @return 判断是否章节最后
     */
    public boolean isEnd() {
        // True only when the buffered length reaches exactly the chapter size from the chapter
        // offset, e.g. offset 3000 plus length 2000 with size 5000.
        if ((inBufferLen + getChapterOffset()) == getSize()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * @return 判断是否章节开始
     */
    public boolean isStart() {
        if (0 == getChapterOffset()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * @param end 要设置的写入的Buffer结束位置(文本结束位置）
     */
    public void setBufferEnd(int end) {
        inBufferEnd = end;
    }


    /**
     * @param len 要设置的写入的buffer的字符串长度
     */
    public void setBufferLen(int len) {
        inBufferLen = len;
    }


    /**
     * @param start 要设置的写入当前Buffer读取的章节开始位置(文本开始位置）
     */
    public void setBufferStart(int start) {
        inBufferStart = start;
    }
}
