/*
 * Fetches share information for one item id by posting from the constructor, then delivers the
 * parsed NewsShareBean to the callback. handleCode and requestFailed both return false, and
 * failures never reach the callback, so a caller hears back only on success.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.model.NewsShareBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareInfoRequest extends AsyncRequest implements RequestCallback{
	private ResponseCallback callback;
	/**
	 * Field initializers run before the constructor body, so this URL is already built when the
	 * constructor posts to it.
	 */
	String infoUrl = AppUtils.getAddress() + "/api/tw/info/get/";
	
	public ShareInfoRequest(Activity activity, String id, ResponseCallback callback){
		this.callback = callback;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		
		// The callback is set just above, before this call, so it is in place before any response
		// is handled.
		onStartTaskPost(activity, this, infoUrl, params);
	}

	@Override
	public void uploadProgress(long totalByteSend, long totalBytesExpectedToSend) {
	}

	@Override
	public boolean handleCode(int code,String msg) {
		return false;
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
		return false;
	}

	@Override
	public Object parserData(JSONObject json) {
		// Every response is parsed into NewsShareBean, whatever its code.
		return JsonUtil.fromJson(json.toString(), NewsShareBean.class);
	}

	@Override
	public void requestCancel() {
		
	}
}
