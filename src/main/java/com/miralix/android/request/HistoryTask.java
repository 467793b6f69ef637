/*
 * Reads pages of watch history and adds history entries for the user. All requests share one
 * callback field and one parserData, which tells the get request apart from the others by
 * comparing the inherited url with historyGetUrl. A get with code 100 yields a List of
 * HistoryInfo, and every other response, including the add request, is parsed into a
 * BaseResponseBean. A failed request yields the exception message, so callers must check which
 * type they receive.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.model.HistoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTask extends LoginAwareTask implements RequestCallback {
	static final String historyGetUrl = AppUtils.getAddress()
			+ "/api/history/get/";

	static final String historyAddUrl = AppUtils.getAddress()
			+ "/api/history/add/video/";

	static final String historyDeleteUrl = AppUtils.getAddress()
			+ "/api/history/delete/";

	private Activity activity;
	private ResponseCallback callBack;
	private HistoryInfo historyInfo;

	public HistoryTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Uses a fixed page size of 10 and keeps whichever callback was set before.
	 */
	public void loadHistory(int pageNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNum", Integer.toString(pageNum));
		params.put("size", Integer.toString(10));
		onStartTaskPost(activity, this, historyGetUrl, params);
	}

	/**
	 * Sends the same request with a caller-chosen page size, and replaces the stored callback.
	 */
	public void loadHistoryPage(int pageNum, int pageSize, ResponseCallback callback) {
		this.callBack = callback;
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNum", Integer.toString(pageNum));
		params.put("size", Integer.toString(pageSize));
		onStartTaskPost(activity, this, historyGetUrl, params);
	}

	public void setCallBack(ResponseCallback back) {
		this.callBack = back;
	}

	public void addHistory(HistoryInfo info) {
		this.historyInfo = info;
		Map<String, String> params = new HashMap<String, String>();
		// Both videoType and resType are filled from getResType. The numeric fields are sent as
		// decimal strings, e.g. an offset of 90 becomes "90".
		params.put("objectId", info.getVideoId());
		params.put("videoType", info.getResType());
		params.put("objectName", info.getObjectName());
		params.put("videoUrl", info.getVideoUrl());
		params.put("img", info.getImgUrl());
		params.put("duration", Integer.toString(info.getDuration()));
		params.put("resType", info.getResType());
		params.put("offset", Integer.toString(info.getOffset()));
		params.put("time", Long.toString(info.getTime()));
		params.put("seriesId", info.getSeriesItemId());
		params.put("resCP", Integer.toString(info.getCp()));
		onStartTaskPost(activity, this, historyAddUrl, params);
	}

	@Override
	public void uploadProgress(long progress, long uploaded) {

	}

	@Override
	public void requestSuccess(Object doResult) {
		if (callBack != null) {
			callBack.callBack(doResult);
		}
	}

	@Override
	public boolean requestFailed(Exception ex) {
		if (callBack != null) {
			// ex.getMessage() can be null, so a callback may receive null here as well as a
			// String.
			callBack.callBack(ex.getMessage());
		}
		return true;
	}

	@Override
	public void requestCancel() {
	}

	@Override
	public Object parserData(JSONObject json) throws JSONException {
		// Both conditions are needed: a get answer with any code other than 100 falls through to
		// the BaseResponseBean branch.
		if (historyGetUrl.equals(url) && responseCode == 100) {
			JSONArray jsonArray = json.getJSONArray("list");
			List<HistoryInfo> list = new ArrayList<HistoryInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element of "list" is expected to be a JSON object; every field is read with
				// a throwing getter.
				JSONObject item = (JSONObject) jsonArray.opt(i);
				HistoryInfo info = new HistoryInfo();
				info.setTime(item.getLong("dateTime"));
				info.setDuration(item.getInt("duration"));
				info.setId(item.getString("id"));
				info.setResType(item.getString("resType"));
				info.setImgUrl(item.getString("img"));
				info.setObjectName(item.getString("objectName"));
				info.setVideoId(item.getString("objectId"));
				info.setVideoUrl(item.getString("videoUrl"));
				info.setDetailUrl(item.getString("detailUrl"));
				info.setOffset(item.getInt("offset"));
				info.setSeriesItemId(item.getString("seriesItemId"));
				info.setCp(item.getInt("resCP"));
				list.add(info);
			}
			return list;
		}
		BaseResponseBean baseResponse = JsonUtil.fromJson(json.toString(),
				BaseResponseBean.class);
		return baseResponse;

	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		// Codes already handled by the login-aware parent end here with true; all others give
		// false.
		if (super.handleCode(responseCode, message))
			return true;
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
