/*
 * loadChapter stores the callback, builds the progress dialog and posts the first chapter number.
 * Each reply passes through parserData, which fills the shared textResponse and returns a
 * ChapterInfo only for code 100. requestParserFinishedOnAysncTask then downloads and records that
 * chapter and moves the progress bar. requestSuccess either posts the next number through
 * requestChapter or hands textResponse to the callback. bookInfo is read once, from the first
 * reply that carries it, and reused for every later path and progress step.
 */
package com.miralix.android.book.api;

import android.app.Activity;
import android.view.View;

import com.miralix.android.R;
import com.miralix.android.book.reader.database.ChapterDao;
import com.miralix.android.book.reader.model.BookEndInfo;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.BookInfoBean;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.book.reader.model.TextResponseInfo;
import com.miralix.android.book.view.BookMonthlyPrivilegesActivity;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.FileUtil;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.request.FileDownloadRequest;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.dialog.UpdateDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads a whole book one chapter at a time. Each code-100 response saves that chapter and asks
 * for the next number, until the server answers 211, 212 or 120. Cancelling, or a chapter that cannot
 * be fetched or stored, removes everything stored for the book.
 */
public class ChapterDownloadRequest extends LoginAwareTask implements RequestCallback {
	
	/**
	 * Built by showLoadingDialog, dismissed by the failure paths and cancelled when the chain
	 * ends.
	 */
	private UpdateDialog loadingDialog;
	private ResultCallback callback;
	/**
	 * Number of the last chapter parsed; requestSuccess asks for the one after it.
	 */
	private int chapterNum;
	/**
	 * Shared by every reply in the chain, and handed to the callback at the end or on cancel.
	 */
	TextResponseInfo textResponse;
	BookInfo bookInfo;

	static final String CHAPTER_URL = AppUtils.getAddress() + "/api/book/get_chapter/";
	
	private void showLoadingDialog(Activity activity) {
		loadingDialog = new UpdateDialog(activity);
		loadingDialog.setTitle(R.string.book_downloading_dialog_title);
		loadingDialog.setContent(R.string.life_apk_downloading_content);
		loadingDialog.setProgressVisible(true);
		loadingDialog.setConfirmVisible(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		// The cancel button closes the dialog, stops the request through cancleRequest and posts
		// an analytics event.
		loadingDialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.cancel();
				cancleRequest();
				AnalyticsUtil.postEvent("analytics_event", BookMonthlyPrivilegesActivity.class.getName(), "EVENT_READE_CANCEL");
			}
		});
		
	}

	/**
	 * Follow-up requests always send chapter id and offset "0", ispre "true" and side number 0.
	 * Unlike loadChapter, they do not rebuild the dialog.
	 */
	private void requestChapter(String bookId, int nextChapterNum) {
		callback = callback;
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", bookId);
		params.put("chapter_num", String.valueOf(nextChapterNum));
		params.put("chapter_id", "0");
		params.put("chapter_offset", "0");
		params.put("ispre", "true");
		params.put("chapternum_side", String.valueOf(0));
		params.put("chapterid_side", String.valueOf(""));
		onStartTaskPost(null, this, CHAPTER_URL, params);
	}

	@Override
	public Object parserData(JSONObject response) throws JSONException {
		if(textResponse == null){
			textResponse = new TextResponseInfo();
		}
		textResponse.setResponseInfo(responseCode);
		textResponse.setResponseMsg(responseMessage);
		try {
			if(responseCode == 100 || responseCode == 120){
				 // Only the first reply with book info sets bookInfo; later chapter replies reuse
				 // it without reparsing.
				 if(bookInfo == null){
					BookInfoBean bookInfoBean = JsonUtil.fromJson(response.toString(), BookInfoBean.class);
					bookInfo = bookInfoBean.getBookInfo();
					textResponse.setBookInfo(bookInfo); 
				}
				 if(responseCode == 120){
					 // Code 120 returns null, so no file is fetched and requestSuccess ends the
					 // chain.
					 return null;
				 }
					 ChapterInfo chapterInfo = new ChapterInfo();
					 chapterInfo.setBookID(bookInfo.getBookId());
					 
					 JSONObject jsonChapter = response.getJSONObject("chapterInfo");
					 chapterInfo.setChapterId(jsonChapter.getString("chapterId"));
					 String cnumStr = jsonChapter.getString("chapterNum");
					 if (cnumStr != null && cnumStr.length() != 0) {
						 chapterInfo.setChapterNum(Integer.valueOf(cnumStr));
					 } else {
						 chapterInfo.setChapterNum(1);
					 }
					 chapterInfo.setChapterName(jsonChapter.getString("chapterName"));
					 chapterInfo.setSize(Integer.valueOf(jsonChapter.getString("chapterSize")));
					 chapterInfo.setChapterAbsoluteOffset(Double.valueOf(jsonChapter.getString("chapterAbsoluteOffset")).intValue());
					 chapterInfo.setChapterUrl(jsonChapter.getString("chapterUrl"));
					 // The number is taken from the reply, not the request. Example: if chapter 4
					 // is asked for and the reply says 5, the next request is for 6.
					 chapterNum = chapterInfo.getChapterNum();
					 return chapterInfo;
			} else if(responseCode == 211){
				BookEndInfo endInfo = new BookEndInfo();
				JSONObject jsonEnd = response.getJSONObject("endInfo");
				endInfo.setRecommendUrl(jsonEnd.getString("recommendUrl"));
				textResponse.setBookEndInfo(endInfo);
			}else if(responseCode == 212){
				JSONObject jsonOrder = response.getJSONObject("orderInfo");
				textResponse.setOrderURL(jsonOrder.getString("orderUrl"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return null;
	}

	@Override
	public boolean handleCode(int code, String msg) {
		boolean ret = super.handleCode(code, msg);
		// When the parent takes a code while the dialog exists, the download is torn down the same
		// way as a cancel.
		if(ret && loadingDialog != null){
			loadingDialog.dismiss();
			requestCancel();
		}
		return ret;
	}

	@Override
	public void requestCancel() {
		if(textResponse == null){
			textResponse = new TextResponseInfo();
		}
		textResponse.setBookInfo(null);
		// The callback can tell this result by code 24 and a null book info.
		textResponse.setResponseInfo(24);
		if(bookInfo != null){
			// Both the external and the data books directories are cleared, each only after
			// isWithinDir confirms the book folder lies inside it. The book's chapter rows are
			// deleted afterwards.
			String externalBooksDir = Constants.externalStorageRoot + Constants.booksDirPath;
			String dataBooksDir = Constants.dataDirPath + Constants.booksDirPath;
			if(isWithinDir(externalBooksDir, externalBooksDir + bookInfo.getBookId())){
				FileUtil.deleteRecursive(externalBooksDir + bookInfo.getBookId());
			}
			if(isWithinDir(dataBooksDir, dataBooksDir + bookInfo.getBookId())){
				FileUtil.deleteRecursive(dataBooksDir + bookInfo.getBookId());
			}
			ChapterDao chapterDao = new ChapterDao();
			chapterDao.deleteChapters(bookInfo.getBookId());
		}
		if(callback != null){
			callback.callBack(textResponse);
		}
	}

	@Override
	public boolean requestFailed(Exception exception) {
		// A chapter request that fails ends the download as the cancel button does.
		loadingDialog.dismiss();
		requestCancel();
		return false;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object object) {
		// Runs only for code-100 replies that produced a ChapterInfo. The file path uses the same
		// bookId/bookId_num.CBCZ layout as ChapterCacheRequest.
		if(object != null && responseCode == 100){
				ChapterInfo chapterInfo = (ChapterInfo)object;
				String booksDir = AppUtils.getStoragePath() + Constants.booksDirPath;
				String chapterPath = booksDir 
						+ bookInfo.getBookId() + "/" + bookInfo.getBookId() + "_"
						+ chapterInfo.getChapterNum() + ".CBCZ";
				// A path outside the books directory returns before any saving or progress update.
				if(!isWithinDir(booksDir, chapterPath)){
					return;
				}
				FileDownloadRequest chapterRequest = new FileDownloadRequest(null, chapterInfo.getChapterUrl(), chapterPath, null);
				if (chapterRequest.downloadSync()) {
					ChapterDao chapterDao = new ChapterDao();
					List<ChapterInfo> list = new ArrayList<ChapterInfo>();
					list.add(chapterInfo);
					chapterDao.saveChapters(list, true);
				} else {
					// A chapter file that cannot be stored ends the download as the cancel button does.
					loadingDialog.dismiss();
					cancleRequest();
				}
				// The arithmetic is done on integers before widening. Example: chapter 3 of 40
				// gives 300 / 40 = 7, so the bar moves in whole percent.
				float progress = chapterInfo.getChapterNum() * 100 / bookInfo.getChapterTotalSize();
				if(loadingDialog != null){
					loadingDialog.getProgressBar().setProgress((int)progress);
				}
			}
	}


	@Override
	public void requestSuccess(Object obj) {
		// Codes 211, 212 and 120 end the chain and deliver textResponse to the caller.
		if(responseCode == 211|| responseCode == 212 || responseCode == 120){
			loadingDialog.cancel();
			if(callback != null){
				callback.callBack(textResponse);
			}
			return;
		} 
		// keep fetching the following chapter until the server reports the end or an order
		if(responseCode == 100){
			requestChapter(bookInfo.getBookId(), chapterNum+1);
		}
	}

	@Override
	public void uploadProgress(long current, long total) {
		
	}

	/**
	 * Same canonical-path check as ChapterCacheRequest: a path equal to the directory, or an
	 * IOException, gives false.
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

	/**
	 * chapterNum is sent as given. The dialog is built before posting, so the progress and failure
	 * paths have it.
	 */
	public void loadChapter(Activity activity, String bookId, String chapterNum,
			boolean isPre, ResultCallback callback) {
		this.callback = callback;
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", bookId);
		params.put("chapter_num", String.valueOf(chapterNum));
		params.put("chapter_id", "0");
		params.put("chapter_offset", "0");
		params.put("ispre", String.valueOf(isPre));
		params.put("chapternum_side", String.valueOf(0));
		params.put("chapterid_side", String.valueOf(""));
		showLoadingDialog(activity);
		onStartTaskPost(null, this, CHAPTER_URL, params);
	}

}
