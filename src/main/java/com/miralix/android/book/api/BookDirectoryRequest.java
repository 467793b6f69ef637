/*
 * Fetches one slice of a book's chapter directory. loadDirectory stores the callback and posts the
 * book id, start index and count. parserData turns a code-100 response into a BookDirectoryList,
 * and requestSuccess hands it to the callback, while requestFailed hands it null. Any other code
 * that the parent leaves alone is shown to the user as a toast.
 */
package com.miralix.android.book.api;

import android.app.Activity;

import com.miralix.android.book.reader.model.BookDirectoryList;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BookDirectoryRequest extends LoginAwareTask implements RequestCallback {
	
	private ResultCallback callback;
	static final String DIRECTORY_URL = AppUtils.getAddress() + "/api/book/get_directory/";
	
	@Override
	public Object parserData(JSONObject response)  {
		if(responseCode == 100){
			BookDirectoryList directory  = JsonUtil.fromJson(response.toString(), BookDirectoryList.class);
			// The total, book name and book id are copied up from the header info, so callers can
			// read them from the list itself.
			directory.setTotal(directory.getHeaderInfo().getBookChapterTotalNum());
			directory.setBookName(directory.getHeaderInfo().getBookName());
			directory.setBookId(directory.getHeaderInfo().getBookId());
			return directory;
		}
		return null;
	}

	@Override
	public boolean handleCode(int code, String msg) {
		// The parent gets the first chance at the code. Only codes it leaves alone reach the toast
		// below, and code 100 falls through to false.
		boolean ret = super.handleCode(code, msg);
		if(ret){
			return ret;
		}
		if(code != 100) {
            AppUtils.showGlobalToast(msg, true);
            return true;
        }
		return false;
	}

	@Override
	public void requestCancel() {
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object object) {
	}


	@Override
	public boolean requestFailed(Exception exception) {
		if(callback != null){
			callback.callBack(null);
		}
		return true;
	}

	
	/**
	 * Example: start 40 and count 20 send start_index "40" and index_count "20". The callback is
	 * replaced on every call, so only the latest caller is notified.
	 */
	public void loadDirectory(Activity activity, String bookId, int start, int count, ResultCallback callback){
		this.callback = callback;
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", bookId);
		params.put("start_index", Integer.toString(start));
		params.put("index_count", Integer.toString(count));
		onStartTaskPost(activity, this, DIRECTORY_URL, params);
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
