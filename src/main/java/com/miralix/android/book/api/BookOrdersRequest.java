/*
 * Loads one page of the user's book orders for the activity given at construction. loadOrders
 * takes no callback, so the receiver must be set through setCallback beforehand. parserData turns
 * a code-100 response into the list held by BookOrderBean, and that list, or null on failure, goes
 * to the callback.
 */
package com.miralix.android.book.api;

import android.app.Activity;

import com.miralix.android.book.reader.model.BookOrderBean;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BookOrdersRequest extends LoginAwareTask implements RequestCallback {
	private ResultCallback callback;
	private Activity activity;
	public BookOrdersRequest(Activity context){
		activity = context;
	}
	
	static final String ORDERS_URL = AppUtils.getAddress() + "/api/book/get_orders/";
	
	@Override
	public Object parserData(JSONObject response) {
		if(responseCode == 100){
			BookOrderBean orders  = JsonUtil.fromJson(response.toString(), BookOrderBean.class);
			// Only the list is passed on; the rest of the bean is dropped.
			return orders.getList();
		}
		return null;
	}

	@Override
	public boolean handleCode(int code, String msg) {
		boolean ret = super.handleCode(code, msg);
		if(ret){
			return ret;
		}
		// Codes the parent leaves alone, other than 100, are shown as a toast and true is
		// returned.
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

	
	public void loadOrders(int pageNum){
		Map<String, String> params = new HashMap<String, String>();
		// The page number is sent as a decimal string, for example page 2 as "2".
		params.put("pageNum", Integer.toString(pageNum));
		onStartTaskPost(activity, this, ORDERS_URL, params);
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
	 * The field is read when a result arrives, not when the request is made, so setting it late
	 * still takes effect.
	 */
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

}
