/*
 * Fetches playback details for a video from one of two endpoints, chosen by type. loadVideo stores
 * the type and the callback, then posts the id. parserData reads that same stored type to fill the
 * result, so the type must not change while a request is in flight. The callback receives the
 * parsed info, or null on failure.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.R;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.IqiyiVideoInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频请求
 * 
 * 
 */
public class IqiyiVideoTask extends LoginAwareTask implements RequestCallback {
	static final String iqiyiVideoUrl = AppUtils.getAddress()
			+ "/api/iqiyi_video/get/";

	static final String mgtvVideoUrl = AppUtils.getAddress()
			+ "/api/mgtv_video/get/";

	ResponseCallback callBack;

	/**
	 * 1 selects the first endpoint; any other value selects the second.
	 */
	private int videoType = 1;

	public void loadVideo(Activity activity, String id, int type,
			ResponseCallback value) {
		this.callBack = value;
		this.videoType = type;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// For example, type 1 posts to iqiyiVideoUrl, while type 2 or 3 posts to mgtvVideoUrl.
		onStartTaskPost(activity, this, videoType == 1 ? iqiyiVideoUrl
				: mgtvVideoUrl, params);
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
		// With a callback set, null is delivered and false is returned; without one, true is
		// returned.
		if (callBack != null) {
			callBack.callBack(null);
			return false;
		}
		return true;
	}

	@Override
	public void requestCancel() {

	}

	@Override
	public Object parserData(JSONObject json) throws JSONException {
		if (responseCode == 100) {
			JSONObject videoInfoJson = json.getJSONObject("videoInfo");
			IqiyiVideoInfo info = new IqiyiVideoInfo();
			info.setVideoId(videoInfoJson.getString("videoId"));
			info.setVideoName(videoInfoJson.getString("videoName"));
			info.setVideoUrl(videoInfoJson.getString("videoUrl"));
			info.setImgUrl(videoInfoJson.getString("imgUrl"));
			info.setVidoType(videoType);
			// Type 2 always gets true without reading "videoAuth". Other types, including 3, read
			// the field and throw if it is missing.
			boolean has_ticket = videoType == 2 ? true : videoInfoJson
					.getBoolean("videoAuth");
			info.setVideoAuth(has_ticket);
			return info;
		}
		return null;
	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		boolean flag = super.handleCode(responseCode, message);
		if (flag)
			return flag;

		switch (responseCode) {
		case 100:
			break;
		// Code 126 shows the video_unshelve string as a toast and returns true.
		case 126:
			//下架出提示框
			AppUtils.showGlobalToast(getContext().getResources().getString(R.string.video_unshelve), false);
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object doResult) {

	}

}
