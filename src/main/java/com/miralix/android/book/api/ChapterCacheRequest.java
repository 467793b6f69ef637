/*
 * Fetches the metadata for one chapter of a book being read and, when it matches the chapter asked
 * for, downloads the chapter file and records it in ChapterDao. loadChapter reads neighbouring
 * chapters from the local store and posts the request. parserData packs the code, message and any
 * book, chapter, end or order data into a TextResponseInfo, which requestParserFinishedOnAysncTask
 * hands to cacheChapter. requestSuccess then reads the cached flag to decide between the BookInfo
 * and null, so it depends on that step having run first.
 */
package com.miralix.android.book.api;

import com.miralix.android.R;
import com.miralix.android.book.reader.BookActivity;
import com.miralix.android.book.reader.database.ChapterDao;
import com.miralix.android.book.reader.model.BookEndInfo;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.BookInfoBean;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.book.reader.model.TextResponseInfo;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.request.FileDownloadRequest;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterCacheRequest extends LoginAwareTask implements RequestCallback {
	ChapterInfo chapter;
	BookActivity activity;
	ChapterInfo previousChapter,currentChapter,nextChapter;
	private ResultCallback callback;
	/**
	 * Set only by cacheChapter, from the outcome of the file download; requestSuccess relies on
	 * it.
	 */
	boolean cached;
	boolean finishOnCancel;

	static final String CHAPTER_CACHE_URL = AppUtils.getAddress() + "/api/book/get_chapterCache/";
	@Override
	public Object parserData(JSONObject response) throws JSONException {
		TextResponseInfo textResponse = new TextResponseInfo();
			textResponse.setResponseInfo(responseCode);
			textResponse.setResponseMsg(responseMessage);
			try {
				// Codes 100 and 120 both carry book info. Code 120 stops after it, so no chapter
				// info is set and cacheChapter later returns early.
				if(responseCode == 100 || responseCode == 120){
					BookInfoBean bookInfoBean = JsonUtil.fromJson(response.toString(), BookInfoBean.class);
					BookInfo bookInfo = bookInfoBean.getBookInfo();
					textResponse.setBookInfo(bookInfo); 
					if(responseCode == 120){
						return textResponse;
					}
						 ChapterInfo chapterInfo = new ChapterInfo();
						 chapterInfo.setBookID(bookInfo.getBookId());
						 
						 JSONObject jsonChapter = response.getJSONObject("chapterInfo");
						 chapterInfo.setChapterId(jsonChapter.getString("chapterId"));
						 String cnumStr = jsonChapter.getString("chapterNum");
						 // An empty chapter number falls back to chapter 1.
						 if (cnumStr != null && cnumStr.length() != 0) {
							 chapterInfo.setChapterNum(Integer.valueOf(cnumStr));
						 } else {
							 chapterInfo.setChapterNum(1);
						 }
						 chapterInfo.setChapterName(jsonChapter.getString("chapterName"));
						 chapterInfo.setSize(Integer.valueOf(jsonChapter.getString("chapterSize")));
						 // The offset arrives as a decimal string and is truncated, for example
						 // "12.7" becomes 12.
						 chapterInfo.setChapterAbsoluteOffset(Double.valueOf(jsonChapter.getString("chapterAbsoluteOffset")).intValue());
						 chapterInfo.setChapterUrl(jsonChapter.getString("chapterUrl"));
						 textResponse.setChapterInfo(chapterInfo);
				} else if(responseCode == 211){
					BookEndInfo endInfo = new BookEndInfo();
					textResponse.setBookEndInfo(endInfo);
				}else if(responseCode == 212){
					JSONObject jsonOrder = response.getJSONObject("orderInfo");
					textResponse.setOrderURL(jsonOrder.getString("orderUrl"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse error, such as a non-numeric chapter size, is printed and rethrown.
				throw e;
			}
			return textResponse;
	}

	@Override
	public boolean handleCode(int code, String msg) {
		// Returns false for every code without calling the parent, so no code gets the parent's
		// handling here.
		return false;
	}

	@Override
	public void requestCancel() {
		if(finishOnCancel){
			activity.finish();
		}
		
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object object) {
		if(object != null){
			cacheChapter((TextResponseInfo)object);
		}
		
	}

	@Override
	public void requestSuccess(Object obj) {
		// Example: a code-120 response holds book info, but cached stays false, so the callback
		// receives null. Only a stored chapter file yields the BookInfo.
		if(obj != null && cached){
			TextResponseInfo textInfo = (TextResponseInfo)obj;
			callback.callBack(textInfo.getBookInfo());
			return;
		}
		callback.callBack(null);
	}

	@Override
	public boolean requestFailed(Exception exception) {
		
		return false;
	}

	@Override
	public void uploadProgress(long current, long total) {
		
	}

	public void loadChapter(BookActivity bookActivity, BookInfo bookInfo, ChapterInfo info, ResultCallback callback) {
		this.callback = callback;
		ChapterDao dao = new ChapterDao();
		chapter = info;
		
		// The stored chapters around the requested number are read first. The current one supplies
		// a missing chapter id and later decides which chapter cacheChapter must match, and the
		// previous one supplies the side parameters.
		previousChapter =dao.getChapter(bookInfo.getBookId(), info.getChapterNum() - 1);
		currentChapter = dao.getChapter(bookInfo.getBookId(), info.getChapterNum());
		nextChapter =dao.getChapter(bookInfo.getBookId(), info.getChapterNum() + 1);
		String chapterId = "";
		if (info.getChapterId() == null || info.getChapterId().length() <= 0) {
			if (currentChapter != null) {
				info.setChapterId(currentChapter.getChapterId());
			}
		}
			// With no stored previous chapter, the side number is 0 and the side id keeps its
			// initial value.
			int chapterNumSide = 0;
			if (previousChapter != null) {
				chapterId = previousChapter.getChapterId();
				chapterNumSide = previousChapter.getChapterNum();
			}
			Map<String , String> params = new HashMap<String, String>();
			params.put("book_id",  bookInfo.getBookId());
			params.put("chapter_num", String.valueOf(info.getChapterNum()));
			params.put("chapter_id", info.getChapterId());
			params.put("chapter_offset", String.valueOf(info.getChapterOffset()));
			params.put("ispre", String.valueOf(true));
			params.put("chapternum_side", String.valueOf(chapterNumSide));
			params.put("chapterid_side", String.valueOf(chapterId));
			dialogMessage = AppUtils.getString(R.string.book_activity_readding);
			onStartTaskPost(null, this, CHAPTER_CACHE_URL, params);
	}
	

	private void cacheChapter(TextResponseInfo textInfo) {
		// only cache when the response belongs to the requested chapter
		if(textInfo.getChapterInfo() == null){
			return;
		}
		// condition is true on a mismatch: the chapter numbers differ, or the reference id is
		// present and differs. Example: stored chapter 5 with id c5 against a response for chapter
		// 6 skips caching, and a missing stored id compares by number only.
		boolean condition = false;
		if(currentChapter != null){
			String chapterId = currentChapter.getChapterId();
			condition = (currentChapter.getChapterNum() != textInfo.getChapterInfo().getChapterNum()
					|| (chapterId != null && chapterId.length() > 0 && !chapterId.equals(textInfo.getChapterInfo().getChapterId())));
		}else{
			String chapterId = chapter.getChapterId();
			condition =(chapter.getChapterNum() != textInfo.getChapterInfo().getChapterNum() 
				|| (chapterId != null && chapterId.length() > 0 && !chapterId.equals(textInfo.getChapterInfo().getChapterId())));
		}
		if(condition){
			return;
		}
		// Example: book b1, chapter 7 gives the storage path, then the books directory, then
		// b1/b1_7.CBCZ.
		String booksDir = AppUtils.getStoragePath() + Constants.booksDirPath;
		String chapterPath = booksDir 
				+ textInfo.getBookInfo().getBookId() + "/" + textInfo.getBookInfo().getBookId() + "_"
				+ textInfo.getChapterInfo().getChapterNum() + ".CBCZ";
		// A book id that resolves outside the books directory, for example one containing ..,
		// stops here and leaves cached false.
		if(!isWithinDir(booksDir, chapterPath)){
			return;
		}
		FileDownloadRequest chapterRequest = new FileDownloadRequest(null, textInfo.getChapterInfo().getChapterUrl(), chapterPath, null);
		// The download runs synchronously inside this callback, and its result becomes the cached
		// flag.
		cached = chapterRequest.downloadSync();
		if(!cached){
			return;
		}
		ChapterDao chapterDao = new ChapterDao();
		List<ChapterInfo> list = new ArrayList<ChapterInfo>();
		list.add(textInfo.getChapterInfo());
		// The chapter row is written only after the file download has reported success.
		chapterDao.saveChapters(list, true);
	}

	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. The file
	 * must lie strictly under the directory, so the directory itself gives false, and any
	 * IOException also gives false.
	 */
	private static boolean isWithinDir(String dirPath, String filePath) {
		try {
			String dir = new File(dirPath).getCanonicalPath();
			String file = new File(filePath).getCanonicalPath();
			return file.startsWith(dir + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
