/*
 * Fetches the space list with no parameters and no screen attached. The raw spaceList array is
 * written to the disk cache while the reply is parsed. Nothing is passed back to a caller, so
 * other code sees the new list only through the cache.
 */
package com.miralix.android.request;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.CallbackRequest;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.DataCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the user's space items ({spaceImageUrl, spaceName, spaceTag}) from /api/space/ into the
 * cache "miralixACache" under "miralixSpace_key", where SpaceFragment reads them.
 */
public class CreateSpaceTask extends CallbackRequest {

	static final String spaceUrl = AppUtils.getAddress() + "/api/space/";

	public void request() {
		// Passing a null activity and null params posts without a screen and sends no fields.
		onStartTaskPost(null, this, spaceUrl, null);
	}

	public void start() {
		request();
	}

	@Override
	public boolean handleCode(int code, String msg) {
		return code != 100;
	}

	@Override
	public Object parserData(JSONObject json) throws JSONException {
		// getJSONArray throws when spaceList is absent, so in that case the previously cached list
		// stays unchanged.
		JSONArray spaceList = json.getJSONArray("spaceList");
		DataCache.getInstance(ApplicationData.globalContext, "miralixACache").putJSONArray("miralixSpace_key",
				spaceList);
		return spaceList;
	}

	@Override
	public boolean requestFailed(Exception e) {
		return false;
	}

	@Override
	public void requestSuccess(Object parserData) {
	}
}
