package com.miralix.android.request;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks /api/video/info/ for the next episode of a series; the callback gets the episode's
 * videoInfoPay object (null on failure).
 */
public class NextEpisodeRequest extends VideoInfoRequest {

	public NextEpisodeRequest(Activity activity) {
		super(activity);
	}

	public void requestEpisode(Activity activity, String seriesId, String type, String seriesNum, int cp,
			ResponseCallback callback) {
		Map<String, String> params = params(seriesId, type, callback);
		params.put("seriesNum", seriesNum);
		params.put("cp", String.valueOf(cp));
		onStartTaskPost(activity, this, videoInfoUrl, params);
	}

	@Override
	public Object parserData(JSONObject json) {
		return json.optJSONObject("videoInfoPay");
	}
}
