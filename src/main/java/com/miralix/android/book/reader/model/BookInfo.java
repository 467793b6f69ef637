/*
 * Describes one book: ids, names, cover urls, chapter and size counts, serial and ad flags, the
 * current ChapterInfo, offline-download progress and shelf placement. Gson can fill it through the
 * no-arg constructor, with several fields renamed by SerializedName. A BookInfo is copied either
 * by the copy constructor, which runs update() to assign field by field, or by cloneBookInfo(),
 * which calls super.clone(). equals and hashCode rest on bookId alone, so two records of the same
 * book with different progress compare equal.
 */
package com.miralix.android.book.reader.model;

import com.google.gson.annotations.SerializedName;

public class BookInfo extends BookShelfItemInfo implements Cloneable {

	public BookInfo() {
	}

	/**
	 * Field initializers run before this body, so update() overwrites their defaults; e.g.
	 * chapterTotalSize goes from -1 to the source's value.
	 */
	public BookInfo(BookInfo newBookInfo) {
		this.update(newBookInfo);
	}

	/**
	 * Left out of update() along with isCleanAD and num, so the copy constructor leaves these
	 * three at null, false and 0.
	 */
	private ResponseInfo responseInfo;
	private String bookId = ""; // 书籍的id
	private String bookPath = ""; // 本地路径
	private String bookName = ""; // 书籍名称
	private String bookAuthor = ""; // 作者
	private String classify = ""; // 书籍类型

	private int bookTotalSize = 0; // 书籍总字数
	/**
	 * Gson reads this from the key bookChapterTotalNum; without that key it keeps -1.
	 */
	@SerializedName("bookChapterTotalNum")
	private int chapterTotalSize = -1; // 章节总数
	/**
	 * Key bookDetailUrl fills the page url and bookCoverUrl the picture url; further down, the key
	 * serial fills isSerial.
	 */
	@SerializedName("bookDetailUrl")
	private String bookCoverPageUrl = ""; // 书籍的网络封面（页面）地址
	@SerializedName("bookCoverUrl")
	private String bookCoverPicUrl = ""; // 书籍的网络封面（图片）地址
	/**
	 * true: 已完结 false: 未完结
	 */
	private boolean bookStatus = true; // 书籍状态

	/**
	 * 书是否是否是连载
	 */
	@SerializedName("serial")
	private boolean isSerial = true;

	/**
	 * 书是否是单本
	 */
	private boolean isSingleBook = false;

	private String musicID = "";
	private String adType1 = "";
	private String adType2 = "";

	/**
	 * 是否是 净版
	 */
	private boolean isCleanAD = false;

	private int num = 0;

	private String timeStamp = ""; // 时间戳
	private String lineText = "";
	/**
	 * Starts as a fresh ChapterInfo, but update() and setChapterInfo replace it with the given
	 * object, which is then shared, not duplicated.
	 */
	private ChapterInfo chapterInfo = new ChapterInfo(); // 书籍当前阅读的章节

	private String bookDownloadUrl = ""; // 书籍下载地址，离线阅读时下载时用
	private long bookDownloadSize = 0; // 书籍下载时的大小，离线阅读时下载时用
	private boolean isSerialDownload = false; // 是否是离线阅读时连载下载
	private boolean isDownloadFinish = false; // 是否离线阅读下载结束
	private int bookDownloadPercent = 0; // 书籍下载进度

	private String diffShelfTime = ""; // 上一次到此时的时差
	private int position = 0; // 书籍归档时的位置
	private int folderId = 0; // 所属的文件夹id

	/**
	 * canRead, like chapterTotalSize, starts at -1, while the other counts start at 0.
	 */
	private int canRead = -1; // 此书是否可以阅读

	/**
	 * bookIntro and bookShareUrl have no initializer, so unlike the other strings they start null.
	 */
	private String bookIntro; // 书籍简介
	private String bookShareUrl; // 书籍分享连接

	/**
	 * 克隆对象
	 *
	 * @return 返回实例化的新对象
	 */
	public BookInfo cloneBookInfo() {
		BookInfo bookinfo = null;
		try {
			// On any exception the trace is printed and null is returned instead of a copy.
			bookinfo = (BookInfo) super.clone();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookinfo;
	}

	/**
	 * Books compare equal when their bookId strings match; nothing else is compared. A null bookId
	 * on this object throws inside the try, which is caught and printed, and false is returned.
	 */
	@Override
	public boolean equals(Object o) {
		try {
			if (!(o instanceof BookInfo)) {
				return false;
			}
			BookInfo book = (BookInfo) o;
			if (this.getBookId().equals(book.getBookId())) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A null bookId hashes to 0.
	 */
	@Override
	public int hashCode() {
		// Consistent with equals: only bookId takes part.
		return bookId == null ? 0 : bookId.hashCode();
	}

	public String getADType1() {
		return adType1;
	}

	public String getADType2() {
		return adType2;
	}

	public String getBookAuthor() {
		return bookAuthor;
	}

	/**
	 * Maps a null page url to an empty string, so update() never copies null into this field.
	 */
	public String getBookCoverPageUrl() {
		if (bookCoverPageUrl == null) {
			return "";
		}
		return bookCoverPageUrl;
	}

	public String getBookCoverPicUrl() {
		return bookCoverPicUrl;
	}

	public int getBookDownloadPercent() {
		return bookDownloadPercent;
	}

	public long getBookDownloadSize() {
		return bookDownloadSize;
	}

	public String getBookDownloadUrl() {
		return bookDownloadUrl;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBookIntro() {
		return bookIntro;
	}

	public String getBookName() {
		return bookName;
	}

	public String getBookPath() {
		return bookPath;
	}

	public String getBookShareUrl() {
		return bookShareUrl;
	}

	public int getBookTotalSize() {
		return bookTotalSize;
	}

	public int getCanRead() {
		return canRead;
	}

	public ChapterInfo getChapterInfo() {
		return chapterInfo;
	}

	public int getChapterTotalSize() {
		return chapterTotalSize;
	}

	public String getClassify() {
		return classify;
	}

	public String getDiffShelfTime() {
		return diffShelfTime;
	}

	/**
	 * Returns the primitive flag boxed as Boolean; setDownloadFinishFlag and setSerialDownloadFlag
	 * unbox, so passing null throws NullPointerException.
	 */
	public Boolean getDownloadFinishFlag() {
		return isDownloadFinish;
	}

	public int getFolderId() {
		return folderId;
	}

	public boolean getIsCleanAD() {
		return isCleanAD;
	}

	public String getLineText() {
		return lineText;
	}

	public String getMusicID() {
		return musicID;
	}

	public int getNum() {
		return num;
	}

	public int getPosition() {
		return position;
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public Boolean getSerialDownloadFlag() {
		return isSerialDownload;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public boolean isBookStatus() {
		return bookStatus;
	}

	public boolean isSerial() {
		return isSerial;
	}

	public boolean isSingleBook() {
		return isSingleBook;
	}

	public void setADType1(String adType1) {
		this.adType1 = adType1;
	}

	public void setADType2(String adType2) {
		this.adType2 = adType2;
	}

	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}

	public void setBookCoverPageUrl(String bookCoverPageUrl) {
		this.bookCoverPageUrl = bookCoverPageUrl;
	}

	public void setBookCoverPicUrl(String bookCoverPicUrl) {
		this.bookCoverPicUrl = bookCoverPicUrl;
	}

	public void setBookDownloadPercent(int bookDownloadPercent) {
		this.bookDownloadPercent = bookDownloadPercent;
	}

	public void setBookDownloadSize(long bookDownloadSize) {
		this.bookDownloadSize = bookDownloadSize;
	}

	public void setBookDownloadUrl(String bookDownloadUrl) {
		this.bookDownloadUrl = bookDownloadUrl;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setBookIntro(String bookIntro) {
		this.bookIntro = bookIntro;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	public void setBookShareUrl(String bookShareUrl) {
		this.bookShareUrl = bookShareUrl;
	}

	public void setBookStatus(boolean bookStatus) {
		this.bookStatus = bookStatus;
	}

	public void setBookTotalSize(int bookTotalSize) {
		this.bookTotalSize = bookTotalSize;
	}

	public void setCanRead(int canRead) {
		this.canRead = canRead;
	}

	public void setChapterInfo(ChapterInfo chapterInfo) {
		this.chapterInfo = chapterInfo;
	}

	public void setChapterTotalSize(int chapterTotalSize) {
		this.chapterTotalSize = chapterTotalSize;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public void setDiffShelfTime(String diffShelfTime) {
		this.diffShelfTime = diffShelfTime;
	}

	public void setDownloadFinishFlag(Boolean isDownloadFinish) {
		this.isDownloadFinish = isDownloadFinish;
	}

	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}

	public void setIsCleanAD(boolean isCleanAD) {
		this.isCleanAD = isCleanAD;
	}

	public void setLineText(String lineText) {
		this.lineText = lineText;
	}

	public void setMusicID(String musicID) {
		this.musicID = musicID;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}

	public void setSerial(boolean isSerial) {
		this.isSerial = isSerial;
	}

	public void setSerialDownloadFlag(Boolean isSerialDownload) {
		this.isSerialDownload = isSerialDownload;
	}

	public void setSingle(boolean isSingleBook) {
		this.isSingleBook = isSingleBook;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Assigns field by field from newBookInfo. Inherited state is not touched, and a null argument
	 * throws NullPointerException.
	 */
	public void update(BookInfo newBookInfo) {
		bookId = newBookInfo.getBookId();
		bookName = newBookInfo.getBookName();
		bookPath = newBookInfo.getBookPath();
		bookAuthor = newBookInfo.getBookAuthor();
		classify = newBookInfo.getClassify();
		bookTotalSize = newBookInfo.getBookTotalSize();
		chapterTotalSize = newBookInfo.getChapterTotalSize();
		bookCoverPageUrl = newBookInfo.getBookCoverPageUrl();
		bookCoverPicUrl = newBookInfo.getBookCoverPicUrl();
		bookStatus = newBookInfo.isBookStatus();
		isSerial = newBookInfo.isSerial();
		isSingleBook = newBookInfo.isSingleBook();
		musicID = newBookInfo.getMusicID();
		adType1 = newBookInfo.getADType1();
		adType2 = newBookInfo.getADType2();
		timeStamp = newBookInfo.getTimeStamp();
		lineText = newBookInfo.getLineText();
		// Both books now hold the same ChapterInfo instance, so changes made through one show in
		// the other.
		chapterInfo = newBookInfo.getChapterInfo();
		bookDownloadUrl = newBookInfo.getBookDownloadUrl();
		bookDownloadSize = newBookInfo.getBookDownloadSize();
		isSerialDownload = newBookInfo.getSerialDownloadFlag();
		isDownloadFinish = newBookInfo.getDownloadFinishFlag();
		bookDownloadPercent = newBookInfo.getBookDownloadPercent();
		diffShelfTime = newBookInfo.getDiffShelfTime();
		position = newBookInfo.getPosition();
		folderId = newBookInfo.getFolderId();
		canRead = newBookInfo.getCanRead();
		bookIntro = newBookInfo.getBookIntro();
		bookShareUrl = newBookInfo.getBookShareUrl();
	}
}
