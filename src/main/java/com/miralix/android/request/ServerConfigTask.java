/*
 * Fetches the server configuration as soon as it is constructed and stores the values through
 * CmmbConfig. parserData does the saving and returns a Boolean that tells whether code 100 was
 * received. requestSuccess and requestFailed pass results on only when callBack is set.
 */
package com.miralix.android.request;

import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CmmbConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigTask extends AsyncRequest implements RequestCallback {
	static final String serverConfigUrl = AppUtils.getAddress()
			+ "/api/server_config/";
	private ResponseCallback callBack;

	public ServerConfigTask() {
		onStartTaskPost(null, this, serverConfigUrl, null);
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
			callBack.callBack(null);
		}
		return true;
	}

	@Override
	public void requestCancel() {
	}

	@Override
	public Object parserData(JSONObject json) throws JSONException {
		boolean result = true;
		if (responseCode == 100) {
			// Values are saved one at a time, so if a later key is missing, the earlier saves stay
			// in place.
			JSONObject config = json.getJSONObject("config");
			// "watch_video_free_time" arrives as a string and is parsed as an int, e.g. "30" saves
			// 30. A non-numeric value throws NumberFormatException.
			String vottageNum = config.getString("watch_video_free_time");
			String openvip_url = config.getString("live_detail_url");
			CmmbConfig.saveFreeWatch(Integer.valueOf(vottageNum).intValue());
			CmmbConfig.saveLiveDetailUrl(openvip_url);
			String vip_url = config.getString("vip_url");
			CmmbConfig.saveLiveDetailUrlAlt(vip_url);
			String shareUrl = config.getString("share_url");
			CmmbConfig.saveShareAppUrl(shareUrl);
			CmmbConfig.saveShowMovie(config.getBoolean("is_show_movie"));
		} else {
			// Any code other than 100 saves nothing and returns false.
			result = false;
		}

		return result;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object doResult) {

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

}
