/*
 * Looks up a single book's details: loadBookInfo posts the book id with no activity, parserData
 * unwraps the BookInfo from a code-100 response, and requestSuccess passes it to the stored
 * callback.
 */
package com.miralix.android.book.api;

import com.miralix.android.book.reader.model.BookInfoBean;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BookInfoRequest extends LoginAwareTask implements RequestCallback {
	
	private ResultCallback callback;
	
	static final String BOOK_INFO_URL = AppUtils.getAddress() + "/api/book/get_book_info/";
	
	@Override
	public Object parserData(JSONObject response)  {
		try {
			if(responseCode == 100){
				BookInfoBean directory  = JsonUtil.fromJson(response.toString(), BookInfoBean.class);
				// Only the nested BookInfo is returned, so the callback never sees the wrapper
				// bean.
				return directory.getBookInfo();
			}
		} catch (Exception e) {
			// A parse failure is printed and rethrown rather than turned into a null result.
			e.printStackTrace();
			throw e;
		}
		return null;
	}

	@Override
	public boolean handleCode(int code, String msg) {
		// All code handling is left to the parent; no toast is shown here.
		boolean ret = super.handleCode(code, msg);
		return ret;
	}

	@Override
	public void requestCancel() {
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object object) {
	}


	@Override
	public boolean requestFailed(Exception exception) {
		// The callback is not called on failure, so a caller waiting on loadBookInfo hears nothing
		// in that case.
		return false;
	}

	
	public void loadBookInfo(String bookId, ResultCallback callback){
		this.callback = callback;
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", bookId);
		onStartTaskPost(null, this, BOOK_INFO_URL, params);
	}

	@Override
	public void uploadProgress(long current, long total) {
	}


	@Override
	public void requestSuccess(Object obj) {
		if(callback != null){
			callback.callBack(obj);
		}
	}

}
