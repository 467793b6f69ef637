/*
 * Sends favorite add and delete-one POST requests and relays each outcome to the callback passed
 * with that call. Each public method stores its callback in the shared field before starting, so a
 * new call replaces the receiver for any pending response. Response handling branches on the
 * inherited url: handleCode defers first to LoginAwareTask and then answers a check request with 1
 * or 0. parserData maps the get URL to NewsListBean and every other URL to BaseResponseBean, and
 * requestFailed passes the exception message to the callback.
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

public class FavoriteRequest extends LoginAwareTask implements RequestCallback {

	private ResponseCallback callback;
	private String addUrl = "/api/tw/favorite/add/";
	private String deleteOneUrl = "/api/tw/favorite/delete_one/";
	private String deleteUrl = "/api/tw/favorite/delete/";
	private String getUrl = "/api/tw/favorite/get/";
	private String checkUrl = "/api/tw/favorite/check/";

	/**
	 * These are built once, when the instance is created, from AppUtils.getAddress() at that
	 * moment. handleCode and parserData compare them with url by exact equality.
	 */
	private String fullGetUrl = AppUtils.getAddress() + getUrl;
	private String fullAddUrl = AppUtils.getAddress() + addUrl;
	private String fullDeleteOneUrl = AppUtils.getAddress() + deleteOneUrl;
	private String fullDeleteUrl = AppUtils.getAddress() + deleteUrl;
	private String fullCheckUrl = AppUtils.getAddress() + checkUrl;

	private Activity activity;
	
	public void addFavorite(String id, ResponseCallback callback){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		
		this.callback = callback;
		onStartTaskPost(activity, this, fullAddUrl, params);
	}
	
	public void deleteFavorite(String objectId, ResponseCallback callback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("objectId", objectId);
		
		this.callback = callback;
		onStartTaskPost(activity, this, fullDeleteOneUrl, params);
	}
	
	@Override
	public void uploadProgress(long totalByteSend, long totalBytesExpectedToSend) {

	}

	@Override
	public boolean handleCode(int code,String msg) {
		// If the parent reports the code as handled, that result is returned before any check-URL
		// logic runs.
		boolean result = super.handleCode(code, msg);
		if(result) return result;
		if(fullCheckUrl.equals(url)){
			// For the check URL, code 100 becomes Integer 1 and any other code becomes 0, and the
			// method then returns true.
			callback.callBack(code == 100 ? 1 : 0);
			return true;
		}	
		
		return false;
	}
	
	@Override
	public Object parserData(JSONObject json) {
		// Only the get URL parses into NewsListBean. Add and delete responses parse into
		// BaseResponseBean.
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
		// The callback receives the exception's message String rather than a bean, so receivers
		// must check the result's type.
		if(callback != null)
			callback.callBack(e.getMessage());
		return true;
	}

	@Override
	public void requestCancel() {
		
	}
}
