/*
 * Sends history add requests for the activity given at construction and relays each result to the
 * callback passed with that call. addHistory stores the callback on the shared field before
 * posting, so a later call replaces the receiver for an earlier pending response. parserData picks
 * the bean type by comparing the inherited url with fullGetUrl. requestFailed hands the exception
 * message to the callback and returns true.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.model.NewsListBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HistoryRequest extends LoginAwareTask implements RequestCallback {
	private ResponseCallback callback;

	private String addUrl = "/api/tw/history/add/";
	private String deleteUrl = "/api/tw/history/delete/";

	private String getUrl = "/api/tw/history/get/";

	/**
	 * Computed once per instance from AppUtils.getAddress(). url must equal fullGetUrl exactly for
	 * parserData to choose NewsListBean.
	 */
	private String fullGetUrl = AppUtils.getAddress() + getUrl;
	private String fullAddUrl = AppUtils.getAddress() + addUrl;
	private String fullDeleteUrl = AppUtils.getAddress() + deleteUrl;
	private Activity activity;

	public HistoryRequest(Activity activity) {
		this.activity = activity;
	}

	public void addHistory(String id, ResponseCallback callback) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		
		this.callback = callback;
		onStartTaskPost(activity, this, fullAddUrl, params);
	}
	
	@Override
	public void uploadProgress(long totalByteSend, long totalBytesExpectedToSend) {

	}

	@Override
	public boolean handleCode(int code,String msg) {
		// Unlike FavoriteRequest, does not consult LoginAwareTask's handleCode, and returns false
		// for every code.
		return false;
	}
	
	@Override
	public Object parserData(JSONObject json) {
		// The get URL yields NewsListBean. All other URLs yield BaseResponseBean.
		if(url.equals(fullGetUrl))
			return JsonUtil.fromJson(json.toString(), NewsListBean.class);
		else 
			return JsonUtil.fromJson(json.toString(), BaseResponseBean.class);
	}

	@Override
	public void requestSuccess(Object result) {
		if(callback != null)
			callback.callBack(result);
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object result) {
		
	}

	@Override
	public boolean requestFailed(Exception e) {
		// The callback receives a String message here but a bean on success, so receivers must
		// check the result's type.
		if(callback != null)
			callback.callBack(e.getMessage());
		return true;
	}

	@Override
	public void requestCancel() {
		
	}
}
