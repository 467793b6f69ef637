/*
 * Loads one history record from the server, posting no parameters, and passes it to a callback.
 * loadContinue sets the callback before it starts the post. parserData builds a HistoryInfo from
 * the "info" object, and requestSuccess forwards it only when it is not null.
 */
package com.miralix.android.request;

import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.HistoryInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ContinueTask extends AsyncRequest implements RequestCallback {

	private String continueUrlPath = "/api/continue/get/";
	private String continueUrl = AppUtils.getAddress() + continueUrlPath;
	private ResponseCallback callBack;

	public void loadContinue(ResponseCallback callback) {
		this.callBack = callback;
		onStartTaskPost(null, this, continueUrl, null);
	}

	@Override
	public void uploadProgress(long progress, long uploaded) {

	}

	@Override
	public void requestSuccess(Object doResult) {
		// A non-100 response parses to null and is dropped here, so the callback only ever
		// receives a HistoryInfo.
		if (doResult != null)
			callBack.callBack(doResult);
	}

	@Override
	public boolean requestFailed(Exception ex) {
		// Failures return false and never reach the callback.
		return false;
	}

	@Override
	public void requestCancel() {

	}

	@Override
	public Object parserData(JSONObject json) throws JSONException {
		if (responseCode == 100) {
			// Every field is read with a throwing getter, so any missing key makes parserData
			// raise JSONException.
			JSONObject infoJson = json.getJSONObject("info");

			HistoryInfo info = new HistoryInfo();
			info.setTime(infoJson.getLong("dateTime"));
			info.setDuration(infoJson.getInt("duration"));
			info.setId(infoJson.getString("id"));
			info.setResType(infoJson.getString("resType"));
			info.setImgUrl(infoJson.getString("img"));
			info.setObjectName(infoJson.getString("objectName"));
			info.setVideoId(infoJson.getString("objectId"));
			info.setVideoUrl(infoJson.getString("videoUrl"));
			info.setDetailUrl(infoJson.getString("detailUrl"));
			info.setOffset(infoJson.getInt("offset"));
			info.setSeriesItemId(infoJson.getString("seriesItemId"));
			return info;
		}
		return null;
	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		switch (responseCode) {
		case 100:
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object doResult) {

	}

}
