/*
 * Plain holder for one book chapter record: ids, names, chapter number and content, price, image
 * URL and purchase time. Getters and setters read and write the fields with no checks.
 */
package com.miralix.android.model;

public class BookInfo {

    private String bookChapterName;
    /**
     * Kept as text, like the price and purchase time; nothing here parses or validates them, so
     * callers convert them as needed.
     */
    private String bookChapterNum;
    /**
     * The whole content is held in memory as one string.
     */
    private String bookContent;
    private String bookId;
    private String bookMoney;
    private String bookName;
    private String imgUrl;
    private String purchasTime;

    public String getBookChapterName() {
        return bookChapterName;
    }

    public String getBookChapterNum() {
        return bookChapterNum;
    }

    public String getBookContent() {
        return bookContent;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookMoney() {
        return bookMoney;
    }

    public String getBookName() {
        return bookName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPurchasTime() {
        return purchasTime;
    }

    public void setBookChapterName(String bookChapterName) {
        this.bookChapterName = bookChapterName;
    }

    public void setBookChapterNum(String bookChapterNum) {
        this.bookChapterNum = bookChapterNum;
    }

    public void setBookContent(String bookContent) {
        this.bookContent = bookContent;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookMoney(String bookMoney) {
        this.bookMoney = bookMoney;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPurchasTime(String purchasTime) {
        this.purchasTime = purchasTime;
    }
}
