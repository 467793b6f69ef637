/*
 * Builds the /api/video/info/ post for several lookups. All of them send id and type, and each
 * adds one or two of cp, seriesNum, watchType, videoType or signId. Each entry point stores its
 * callback through params before posting. The reply then goes through handleCode, parserData and
 * requestSuccess to that callback, and requestFailed sends it null. An instance holds one callback
 * at a time, so a new request replaces the one still waiting.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.CallbackRequest;
import com.miralix.android.common.util.AppUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks /api/video/info/ for a video's play and pay state before it is played. The callback gets
 * the whole reply ({videoInfoPay:{...}, videoInfo:{...}}) on code 100, otherwise null after the
 * server's message (for example 126, video unshelved) is shown.
 */
public class VideoInfoRequest extends CallbackRequest {

	static final String videoInfoUrl = AppUtils.getAddress() + "/api/video/info/";

	private ResponseCallback callback;

	/**
	 * The activity is not kept; each request method takes its own.
	 */
	public VideoInfoRequest(Activity activity) {
	}

	public void request(Activity activity, String videoId, String type, int cp, ResponseCallback callback) {
		Map<String, String> params = params(videoId, type, callback);
		params.put("cp", String.valueOf(cp));
		onStartTaskPost(activity, this, videoInfoUrl, params);
	}

	public void requestSeriesVideo(Activity activity, String seriesId, String type, String seriesNum, int watchType,
			ResponseCallback callback) {
		Map<String, String> params = params(seriesId, type, callback);
		params.put("seriesNum", seriesNum);
		params.put("watchType", String.valueOf(watchType));
		onStartTaskPost(activity, this, videoInfoUrl, params);
	}

	public void requestVideoInfo(Activity activity, String videoId, String type, int videoType,
			ResponseCallback callback) {
		Map<String, String> params = params(videoId, type, callback);
		params.put("videoType", String.valueOf(videoType));
		onStartTaskPost(activity, this, videoInfoUrl, params);
	}

	public void loadVideoInfo(Activity activity, String videoId, String type, int cp, ResponseCallback callback) {
		request(activity, videoId, type, cp, callback);
	}

	public void loadVideoInfoWithSignId(Activity activity, String videoId, String type, String signId, int cp,
			ResponseCallback callback) {
		Map<String, String> params = params(videoId, type, callback);
		params.put("signId", signId);
		params.put("cp", String.valueOf(cp));
		onStartTaskPost(activity, this, videoInfoUrl, params);
	}

	/**
	 * Package-private so subclasses in this package, such as NextEpisodeRequest, can reuse it.
	 * Calling it also replaces the stored callback, so it must run before the post starts.
	 */
	Map<String, String> params(String videoId, String type, ResponseCallback callback) {
		this.callback = callback;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", videoId);
		params.put("type", type);
		return params;
	}

	@Override
	public boolean handleCode(int code, String msg) {
		if (code != 100) {
			AppUtils.showGlobalToast(msg, false);
			return true;
		}
		return false;
	}

	@Override
	public Object parserData(JSONObject json) {
		// The whole JSON object goes to the callback unchanged; callers pick videoInfoPay or
		// videoInfo from it themselves.
		return json;
	}

	@Override
	public void requestSuccess(Object result) {
		if (callback != null) {
			callback.callBack(result);
		}
	}

	@Override
	public boolean requestFailed(Exception e) {
		if (callback != null) {
			callback.callBack(null);
		}
		return true;
	}
}
