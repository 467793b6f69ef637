/*
 * Loads one page of the books the user has bought, for the activity given at construction.
 * loadPurchasedBooks takes only a page number, so the receiver must be set with setCallback
 * beforehand. A code-100 response becomes the list held by PurchasedBookBean and reaches the
 * callback through requestSuccess, while a failure sends null.
 */
package com.miralix.android.book.api;

import android.app.Activity;

import com.miralix.android.book.reader.model.PurchasedBookBean;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PurchasedBooksRequest extends LoginAwareTask implements RequestCallback {
	private ResultCallback callback;
	private Activity activity;
	public PurchasedBooksRequest(Activity context){
		activity = context;
	}
	static final String PURCHASED_BOOKS_URL = AppUtils.getAddress() + "/api/book/get_purchased_book/";
	
	@Override
	public Object parserData(JSONObject response) {
		if(responseCode == 100){
			PurchasedBookBean books  = JsonUtil.fromJson(response.toString(), PurchasedBookBean.class);
			// Only the list leaves parserData; the callback never sees the bean itself.
			return books.getList();
		}
		return null;
	}

	@Override
	public boolean handleCode(int code, String msg) {
		boolean ret = super.handleCode(code, msg);
		if(ret){
			return ret;
		}
		// After the parent declines a code, any code other than 100 is shown as a toast and true
		// is returned.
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
		// With no callback set, success and failure results are both dropped without notice.
		if(callback != null){
			callback.callBack(null);
		}
		return true;
	}

	
	public void loadPurchasedBooks(int pageNum){
		Map<String, String> params = new HashMap<String, String>();
		// Example: page 3 is sent as pageNum "3"; no callback is taken here.
		params.put("pageNum", Integer.toString(pageNum));
		onStartTaskPost(activity, this, PURCHASED_BOOKS_URL, params);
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


	/**
	 * Can be called again to send later pages to a new receiver, because the field is read when
	 * each result arrives.
	 */
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

}
