package com.miralix.android.book.reader.model;

/**
 * 小说章节信息类，带有索引信息
 */
public class ChapterInfo implements Cloneable {

    /**
     * 章节广告：前
     */
    public static final int CHAPTERAD_PRE = -1;
    /**
     * 章节广告：后
     */
    public static final int CHAPTERAD_END = 1;
    /**
     * 章节正文
     */
    public final static int CHAPTER_BODY = 0;

    /**
     * A new chapter is body text unless a constructor or setChapterType says otherwise. The ad
     * markers sit either side of it: -1 before, 1 after.
     */
    private int chapterType = CHAPTER_BODY;
    /**
     * 书籍ID
     */
    private String bookId = "";

    /**
     * 章节Id
     */
    private String chapterId = "";

    /**
     * 章节名
     */
    private String chapterName = "";

    /**
     * 章节序号
     */
    private int chapterNum = 1;

    /**
     * 字节长度
     */
    private int size = 0;

    /**
     * 章节在小说中的偏移量
     */
    private int bookOffset = 0;

    /**
     * 在章节中的偏移量
     */
    private int chapterOffset = 0;

    /**
     * 是否是VIP章节
     */
    private boolean isVipChapter = false;

    /***
     * 章节的URL
     */
    private String chapterUrl = "";

    /**
     * 章节的绝对偏移量
     */
    private int chapterAbsoluteOffset = 0;


    public ChapterInfo() {

    }


    /**
     * Copies every field reachable through the getters, the book ID included.
     */
    public ChapterInfo(ChapterInfo chapterInfo) {
        this.chapterType = chapterInfo.getChapterType();
        this.bookId = chapterInfo.getBookID();
        this.chapterId = chapterInfo.getChapterId();
        this.chapterName = chapterInfo.getChapterName();
        this.chapterNum = chapterInfo.getChapterNum();
        this.size = chapterInfo.getSize();
        this.bookOffset = chapterInfo.getBookOffset();
        this.chapterOffset = chapterInfo.getChapterOffset();
        this.isVipChapter = chapterInfo.isVipChapter();
        this.chapterUrl = chapterInfo.getChapterUrl();
        this.chapterAbsoluteOffset = chapterInfo.getChapterAbsoluteOffset();
    }


    /**
     * The id and name are stored as given, so null is possible here. setChapterId would turn null
     * into "".
     */
    public ChapterInfo(String id, String name, int num, int type) {
        this.chapterId = id;
        this.chapterName = name;
        this.chapterNum = num;
        this.chapterType = type;
    }


    /**
     * A shallow field copy through Object.clone, which works because this class implements
     * Cloneable. Returns null if cloning throws.
     */
    public ChapterInfo cloneChapterinfo() {
        try {
            return (ChapterInfo) clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * @return 返回对应书籍ID
     */
    public String getBookID() {
        return this.bookId;
    }


    /**
     * @return 返回章节偏移
     */
    public int getBookOffset() {
        return this.bookOffset;
    }


    /**
     * Gets the chapter absolute offset.
     *
     * @return chapterAbsoluteOffset
     */
    public int getChapterAbsoluteOffset() {
        return chapterAbsoluteOffset;
    }


    /**
     * @return 返回当前章节的ID
     */
    public String getChapterId() {
        return this.chapterId;
    }


    /**
     * @return 返回当前章节的名字
     */
    public String getChapterName() {
        return this.chapterName;
    }


    /**
     * @return 返回章节序号
     */
    public int getChapterNum() {
        return this.chapterNum;
    }


    /**
     * @return 返回章节内偏移
     */
    public int getChapterOffset() {
        return this.chapterOffset;
    }


    /**
     * @return the chapterType
     */
    public int getChapterType() {
        return chapterType;
    }


    /***
     * 获取章节的URL
     */
    public String getChapterUrl() {
        return this.chapterUrl;
    }


    /**
     * Gets the key.
     *
     * @return key
     */
    public String getKey() {
        // The key is the chapter number and the type, joined by "_". Chapter 12 body gives "12_0"
        // and its leading ad gives "12_-1". The book ID is not part of the key.
        return chapterNum + "_" + chapterType;
    }


    /**
     * @return 返回章节在文本中的字节长度
     */
    public int getSize() {
        return this.size;
    }


    /**
     * @return the isVipChapter
     */
    public boolean isVipChapter() {
        return isVipChapter;
    }


    /**
     * @param bookId 要设置的写入书籍对应的书籍ID
     */
    public void setBookID(String bookId) {
        // Null is stored as "", so getBookID never returns null after this call.
        this.bookId = (null != bookId ? bookId : "");
    }


    /**
     * @param bookOffset 要设置的写入的章节偏移
     */
    public void setBookOffset(int bookOffset) {
        this.bookOffset = bookOffset;
    }


    /**
     * Sets the chapter absolute offset.
     *
     * @param chapterAbsoluteOffset the new chapter absolute offset
     */
    public void setChapterAbsoluteOffset(int chapterAbsoluteOffset) {
        this.chapterAbsoluteOffset = chapterAbsoluteOffset;
    }


    /**
     * @param chapterId 要设置的写入的章节ID
     */
    public void setChapterId(String chapterId) {
        // Null is stored as "", unlike setChapterName and setChapterUrl, which keep null.
        this.chapterId = (null != chapterId ? chapterId : "");
    }


    /**
     * @param chapterName 要设置的写入的章节名字
     */
    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }


    /**
     * @param chapterNum 要设置的写入的章节序号
     */
    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }


    /**
     * @param chapterOffset 要设置的写入的章节内偏移
     */
    public void setChapterOffset(int chapterOffset) {
        this.chapterOffset = chapterOffset;
    }


    /**
     * @param chapterType the chapterType to set
     */
    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }


    /***
     * 设置章节的URL
     */
    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }


    /**
     * @param size 要设置的写入的章节字节长度
     */
    public void setSize(int size) {
        this.size = size;
    }


    /**
     * @param isVipChapter the isVipChapter to set
     */
    public void setVipChapter(boolean isVipChapter) {
        this.isVipChapter = isVipChapter;
    }
}
