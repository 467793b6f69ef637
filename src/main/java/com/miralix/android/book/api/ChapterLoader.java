/*
 * Asks the server for one chapter of a book, downloads the chapter file the reply names, records
 * it locally, and passes the parsed reply to the reading activity. A load call stores the
 * activity, the book, the requested chapter and the stored neighbour rows in fields, then posts
 * the request. parserData turns the JSON reply into a TextResponseInfo.
 * requestParserFinishedOnAysncTask runs the download step for code 100 replies, and requestSuccess
 * hands the result to BookActivity. Each load call overwrites the fields that these callbacks
 * read.
 */
package com.miralix.android.book.api;

import android.text.TextUtils;

import com.miralix.android.R;
import com.miralix.android.book.reader.BookActivity;
import com.miralix.android.book.reader.database.ChapterDao;
import com.miralix.android.book.reader.model.BookEndInfo;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.BookInfoBean;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.book.reader.model.GetTextInfo;
import com.miralix.android.book.reader.model.TextResponseInfo;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.FileUtil;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.request.FileDownloadRequest;
import com.miralix.android.request.LoginAwareTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterLoader extends LoginAwareTask implements RequestCallback {
	/**
	 * Set by each load call and read back by the callbacks; bookInfo also supplies the folder id
	 * copied onto each handled reply.
	 */
	BookInfo bookInfo;
	ChapterInfo chapter;// 请求的章节
	ChapterInfo currentChapter;// 本地拥有的当前章节
	ChapterInfo nextChapter;// 本地拥有的下一章
	ChapterInfo prevChapter;// 本地拥有的上一章
	BookActivity activity;
	/**
	 * When true, cancelling the request also finishes the activity.
	 */
	boolean finishActivity;

	/**
	 * Fills the fields, gives the activity a GetTextInfo for this request, then posts the book,
	 * the chapter and one neighbour to CHAPTER_URL. The prevChapter flag goes straight into
	 * setIsNextChapter, and it also picks which neighbour is sent.
	 */
	public void loadChapter(BookActivity activity, final BookInfo book,
			final ChapterInfo chapter, boolean finishActivity,
			boolean prevChapter, boolean noDivide) {

		this.activity = activity;
		bookInfo = book;
		this.chapter = chapter;
		this.finishActivity = finishActivity;

		GetTextInfo getTextInfo = new GetTextInfo();
		getTextInfo.setBookInfo(book);
		getTextInfo.setChapterInfo(chapter);
		getTextInfo.setIsJump(false);
		getTextInfo.setComposeDir(noDivide);
		getTextInfo.setIsNextChapter(prevChapter);
		getTextInfo.setIsFinishActivity(finishActivity);
		activity.setTextInfo(getTextInfo);
		// Reads the stored rows for chapter numbers n-1, n and n+1; the code below handles any of
		// them being null.
		ChapterDao chapterDao = new ChapterDao();
		this.prevChapter = chapterDao.getChapter(book.getBookId(),
				chapter.getChapterNum() - 1);
		currentChapter = chapterDao.getChapter(book.getBookId(),
				chapter.getChapterNum());
		nextChapter = chapterDao.getChapter(book.getBookId(),
				chapter.getChapterNum() + 1);

		int sideNum = 0;
		String sideId = "";

		// A null or empty requested id is filled from the stored row with the same number, so the
		// request and the later change check both use that id.
		if (chapter.getChapterId() == null || chapter.getChapterId().length() <= 0) {
			if (currentChapter != null)
				chapter.setChapterId(currentChapter.getChapterId());
		}
		// Example: requesting chapter 5 forward with a stored row 6 whose id is x sends
		// chapternum_side 6 and chapterid_side x. With no such row the side values stay 0 and the
		// empty string.
		if (prevChapter) {
			if (this.prevChapter != null) {
				sideId = this.prevChapter.getChapterId();
				sideNum = this.prevChapter.getChapterNum();
			}
		} else {
			if (nextChapter != null) {
				sideId = nextChapter.getChapterId();
				sideNum = nextChapter.getChapterNum();
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", book.getBookId());
		params.put("chapter_num", String.valueOf(chapter.getChapterNum()));
		params.put("chapter_id", chapter.getChapterId());
		params.put("chapter_offset", String.valueOf(chapter.getChapterOffset()));
		params.put("ispre", String.valueOf(prevChapter));
		params.put("chapternum_side", String.valueOf(sideNum));
		params.put("chapterid_side", String.valueOf(sideId));
		dialogMessage = AppUtils.getString(R.string.book_activity_readding);
		onStartTaskPost(this.activity, this, CHAPTER_URL, params);
	}

	/**
	 * Same setup as loadChapter, but it positions by percent: a non-empty percent is parsed into
	 * the GetTextInfo, and the only posted values are book_id and the raw percent string.
	 */
	public void loadChapterAtPercent(BookActivity activity, final BookInfo book,
			final ChapterInfo chapter, boolean finishActivity,
			boolean prevChapter, boolean noDivide, String percent) {

		this.activity = activity;
		bookInfo = book;
		this.chapter = chapter;
		this.finishActivity = finishActivity;

		GetTextInfo getTextInfo = new GetTextInfo();
		getTextInfo.setBookInfo(book);
		getTextInfo.setChapterInfo(chapter);
		getTextInfo.setIsJump(false);
		getTextInfo.setComposeDir(noDivide);
		getTextInfo.setIsNextChapter(prevChapter);
		getTextInfo.setIsFinishActivity(finishActivity);
		// A non-numeric percent throws NumberFormatException before anything is posted; a null or
		// empty percent skips parsing.
		if(!TextUtils.isEmpty(percent)){
			getTextInfo.setPercent(Float.parseFloat(percent));
		}
		activity.setTextInfo(getTextInfo);
		ChapterDao chapterDao = new ChapterDao();
		this.prevChapter = chapterDao.getChapter(book.getBookId(),
				chapter.getChapterNum() - 1);
		currentChapter = chapterDao.getChapter(book.getBookId(),
				chapter.getChapterNum());
		nextChapter = chapterDao.getChapter(book.getBookId(),
				chapter.getChapterNum() + 1);

		int sideNum = 0;
		String sideId = "";

		if (chapter.getChapterId() == null || chapter.getChapterId().length() <= 0) {
			if (currentChapter != null)
				chapter.setChapterId(currentChapter.getChapterId());
		}
		if (prevChapter) {
			if (this.prevChapter != null) {
				sideId = this.prevChapter.getChapterId();
				sideNum = this.prevChapter.getChapterNum();
			}
		} else {
			if (nextChapter != null) {
				sideId = nextChapter.getChapterId();
				sideNum = nextChapter.getChapterNum();
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", book.getBookId());
		params.put("percent", percent);
		dialogMessage = AppUtils.getString(R.string.book_activity_readding);
		onStartTaskPost(this.activity, this, CHAPTER_URL, params);
	}

	/**
	 * Cancelling closes the activity only when the load call asked for it.
	 */
	@Override
	public void requestCancel() {
		if (finishActivity) {
			activity.finish();
		}
	}

	@Override
	public boolean requestFailed(Exception ex) {
		return false;
	}

	/**
	 * Receives the object that parserData built; a null result is dropped without telling the
	 * activity.
	 */
	@Override
	public void requestSuccess(Object result) {
		if (result != null) {
			activity.handleResponse((TextResponseInfo) result);
		}
	}

	/**
	 * Built once, when the class loads, from what AppUtils.getAddress returns at that moment.
	 */
	static final String CHAPTER_URL = AppUtils.getAddress()
			+ "/api/book/get_chapter/";

	/**
	 * Copies the inherited responseCode and responseMessage into the result. Codes 100 and 120
	 * carry book info, and only 100 also reads a chapter. Code 211 adds the recommend url and 212
	 * the order url. Any other code returns only the code and the message.
	 */
	@Override
	public Object parserData(JSONObject jsonObj) throws JSONException {
		TextResponseInfo textResponseinfo = new TextResponseInfo();
		textResponseinfo.setResponseInfo(responseCode);
		textResponseinfo.setResponseMsg(responseMessage);

		try {
			if (responseCode == 100 || responseCode == 120) {
				String bookInfo = jsonObj.toString();
				BookInfo info = JsonUtil.fromJson(bookInfo, BookInfoBean.class)
						.getBookInfo();
				textResponseinfo.setBookInfo(info);

				if (responseCode != 120) {
					ChapterInfo chapterInfo = new ChapterInfo();
					chapterInfo.setBookID(info.getBookId());
					// A missing chapterInfo object or key makes org.json throw JSONException here.
					JSONObject chapterObj = jsonObj.getJSONObject("chapterInfo");
					chapterInfo.setChapterId(chapterObj.getString("chapterId"));
					String chapterNumStr = chapterObj.getString("chapterNum");
					// An empty chapterNum becomes 1, and a non-numeric one throws
					// NumberFormatException.
					if (chapterNumStr == null || chapterNumStr.length() == 0)
						chapterInfo.setChapterNum(1);
					else
						chapterInfo.setChapterNum(Integer
								.valueOf(chapterNumStr));
					chapterInfo.setChapterName(chapterObj
							.getString("chapterName"));
					chapterInfo.setSize(Integer.valueOf(chapterObj
							.getString("chapterSize")));
					String abOffsetStr = chapterObj
							.getString("chapterAbsoluteOffset");
					// The offset may carry a fraction and is truncated: "812.7" becomes 812. An
					// empty value becomes 1.
					if (abOffsetStr == null || abOffsetStr.length() == 0) {
						chapterInfo.setChapterAbsoluteOffset(1);
					} else {
						chapterInfo
								.setChapterAbsoluteOffset((int) Double
										.valueOf(chapterObj
												.getString("chapterAbsoluteOffset"))
										.doubleValue());
					}

					chapterInfo.setChapterUrl(chapterObj
							.getString("chapterUrl"));
					textResponseinfo.setChapterInfo(chapterInfo);
				}
			} else if (responseCode == 211) {// 结束

				BookEndInfo bookEndInfo = new BookEndInfo();
				JSONObject endInfo = jsonObj.getJSONObject("endInfo");
				bookEndInfo.setRecommendUrl(endInfo.getString("recommendUrl"));
				textResponseinfo.setBookEndInfo(bookEndInfo);

			} else if (responseCode == 212) {
				JSONObject endInfo = jsonObj.getJSONObject("orderInfo");
				textResponseinfo.setOrderURL(endInfo.getString("orderUrl"));
			}
			return textResponseinfo;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object result) {
		// handleResponse runs only for a non-null result while responseCode is 100; it downloads
		// the chapter file and saves its row.
		if (result != null) {
			if (responseCode == 100) {
				handleResponse((TextResponseInfo) result);
			}
		}
	}

	/**
	 * True only for a bare file name with no directory part that is not . or ..; a null name
	 * becomes the text "null" and passes.
	 */
	private static boolean isSingleName(String name) {
		String value = String.valueOf(name);
		return value.equals(new File(value).getName()) && !".".equals(value)
				&& !"..".equals(value);
	}

	private void handleResponse(TextResponseInfo textResponseInfo) {
		// The book id is joined into the delete and download paths below, so an id with a
		// directory part stops the handling here.
		if (!isSingleName(textResponseInfo.getBookInfo().getBookId())) {
			return;
		}
		boolean change = false;
		// Requests for chapter 1 never mark a change. Otherwise the reply's chapter is compared
		// with the stored row, or with the request when no row exists. A different number, or a
		// different non-empty id, marks a change. Example: a request for 5 with stored row 5 of id
		// a, answered by chapter 5 with id b, sets change.
		if (chapter.getChapterNum() != 1) {
			if (currentChapter != null) {
				String currentChapterId = currentChapter.getChapterId();

				if (currentChapter.getChapterNum() != textResponseInfo
						.getChapterInfo().getChapterNum()
						|| (currentChapterId != null
								&& currentChapterId.length() > 0 && !currentChapterId
								.equals(textResponseInfo.getChapterInfo()
										.getChapterId()))) {
					change = true;
				}
			} else {
				String noCurrentChapterId = chapter.getChapterId();
				if (chapter.getChapterNum() != textResponseInfo
						.getChapterInfo().getChapterNum()
						|| (noCurrentChapterId != null
								&& noCurrentChapterId.length() > 0 && !noCurrentChapterId
								.equals(textResponseInfo.getChapterInfo()
										.getChapterId()))) {
					change = true;
				}
			}
		}
		// On change, the book's folders under both the external root and the data dir and all its
		// chapter rows are removed before the new file is written.
		if (change) {
			FileUtil.deleteRecursive(Constants.externalStorageRoot
					+ Constants.booksDirPath
					+ textResponseInfo.getBookInfo().getBookId());
			FileUtil.deleteRecursive(Constants.dataDirPath
					+ Constants.booksDirPath
					+ textResponseInfo.getBookInfo().getBookId());
			new ChapterDao().deleteChapters(textResponseInfo.getBookInfo()
					.getBookId());
		}

		// The path is the storage path plus booksDirPath plus id/id_num.CBCZ; book B7, chapter 3
		// ends in B7/B7_3.CBCZ.
		String newReadCbczFilePath = AppUtils.getStoragePath()
				+ Constants.booksDirPath
				+ textResponseInfo.getBookInfo().getBookId() + "/"
				+ textResponseInfo.getBookInfo().getBookId() + "_"
				+ textResponseInfo.getChapterInfo().getChapterNum() + ".CBCZ";

		FileDownloadRequest downloadRequest = new FileDownloadRequest(null, textResponseInfo
				.getChapterInfo().getChapterUrl(), newReadCbczFilePath, null);
		// Blocks this thread until the download returns; the chapter row is saved only when it succeeded.
		if (downloadRequest.downloadSync()) {
			ChapterDao chapterDao = new ChapterDao();
			List<ChapterInfo> chapter= new ArrayList<ChapterInfo>();
			chapter.add(textResponseInfo.getChapterInfo());
			chapterDao.saveChapters(chapter, true);
		}

		// Any reply other than 100 gets the load call's book and chapter put back in place of the
		// parsed ones.
		if (100 == textResponseInfo.getResponseInfo()) {

		} else {
			textResponseInfo.setBookInfo(bookInfo);
			textResponseInfo.setChapterInfo(this.chapter);
		}

		int flag = textResponseInfo.getResponseInfo();
		switch (flag) {
		case 100:
			break;
		case 104:
			break;
		case 120:
			break;
		case 140:
			break;
		}
		// The folder id is copied from the load call's book onto whichever book the reply now
		// holds.
		textResponseInfo.getBookInfo().setFolderId(bookInfo.getFolderId());
	}

	@Override
	public void uploadProgress(long time, long finished) {
		
	}

	@Override
	public boolean handleCode(int responseCode, String responseMessage) {
		boolean isHandle = super.handleCode(responseCode, responseMessage);
		if(isHandle)
			return isHandle;
		else
			return false;
	}
}
