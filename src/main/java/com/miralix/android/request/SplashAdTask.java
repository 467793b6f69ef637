package com.miralix.android.request;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.CallbackRequest;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.DataCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the splash ad for the next launch: {splashAd:{hrefPath, imgPath, timeInterval}} from
 * /api/splash_ad/ is cached in "miralixACache" under "miralixSplashAd_key", which LoadingActivity
 * shows; a reply without splashAd removes the cached ad. Starts on construction.
 */
public class SplashAdTask extends CallbackRequest {

	static final String splashAdUrl = AppUtils.getAddress() + "/api/splash_ad/";

	public SplashAdTask() {
		onStartTaskPost(null, this, splashAdUrl, null);
	}

	@Override
	public boolean handleCode(int code, String msg) {
		return code != 100;
	}

	@Override
	public Object parserData(JSONObject json) throws JSONException {
		DataCache cache = DataCache.getInstance(ApplicationData.globalContext, "miralixACache");
		JSONObject ad = json.optJSONObject("splashAd");
		if (ad == null) {
			cache.remove("miralixSplashAd_key");
		} else {
			cache.putJSONObject("miralixSplashAd_key", ad);
		}
		return ad;
	}

	@Override
	public boolean requestFailed(Exception e) {
		return false;
	}

	@Override
	public void requestSuccess(Object parserData) {
	}
}
