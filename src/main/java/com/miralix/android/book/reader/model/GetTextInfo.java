package com.miralix.android.book.reader.model;

/**
 *  开始获取文本信息
 */
public class GetTextInfo {
    
    /** 要获取文本的书籍信息 */
    private BookInfo bookInfo=null;
    
    /** 要获取文本的章节信息 */
    private ChapterInfo chapterInfo=null;
    
    /** 是否需要跳转 */
    private boolean isJump=false;
    
    /** 是否为下一章，false,为上一章 */
    private boolean isNextChapter=true; 
    
    private boolean composeDir=false;
    
    /** 要跳转的百分百偏移百分比 */
    private float percent=0; 
    
    /** 在获取文本后是否结束本Activity*/
    private boolean isFinishActivity=false;
    
    
    /**
     * @return the bookInfo
     */
    public BookInfo getBookInfo() {
        // Null until set. Callers fetching text need to set the book and the chapter first.
        return bookInfo;
    }
    
    
    /**
     * @return the chapterInfo
     */
    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }
    
    
    /**
     * @return the composeDir
     */
    public boolean getComposeDir() {
        return composeDir;
    }
    
    
    /**
     * @return the isFinishActivity
     */
    public boolean getIsFinishActivity() {
        return isFinishActivity;
    }
    
    
    /**
     * @return the isJump
     */
    public boolean getIsJump() {
        return isJump;
    }
    
    
    /**
     * @return the isNextChapter
     */
    public boolean getIsNextChapter() {
        // Defaults to true, so a fresh request moves to the next chapter unless it is set to
        // false.
        return isNextChapter;
    }
    
    
    /**
     * @return the percent
     */
    public float getPercent() {
        // Stored unchecked. Any range check has to happen where the jump is made.
        return percent;
    }
    
    
    /**
     * @param bookInfo 要获取的书籍信息
     */
    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }
    
    
    /**
     * @param chapterInfo 要获取的章节信息
     */
    public void setChapterInfo(ChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }
    
    
    /**
     * @param composeDir the composeDir to set
     */
    public void setComposeDir(boolean composeDir) {
        this.composeDir = composeDir;
    }
    
    
    /**
     * @param isFinishActivity 要设置的写入在获取文本后是否结束本Activity
     */
    public void setIsFinishActivity(boolean isFinishActivity) {
        this.isFinishActivity = isFinishActivity;
    }
    
    
    /**
     * @param isJump 要设置的写入的是否需要跳转
     */
    public void setIsJump(boolean isJump) {
        this.isJump = isJump;
    }
    
    
    /**
     * @param isNextChapter 要设置的写入是否为下一章
     */
    public void setIsNextChapter(boolean isNextChapter) {
        this.isNextChapter = isNextChapter;
    }
    
    
    /**
     * @param percent 要设置的写入要跳转的百分百偏移百分比
     */
    public void setPercent(float percent) {
        this.percent = percent;
    }
    
}
