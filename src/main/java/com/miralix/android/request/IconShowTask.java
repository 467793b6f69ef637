/*
 * Fetches icon display settings from the resource host with a GET started in the constructor. The
 * "theme" and "icon_show_type" strings are saved to app config through PreferenceUtil. All the
 * work happens in parserData; the other callbacks do nothing.
 */
package com.miralix.android.request;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IconShowTask extends AsyncRequest implements RequestCallback {
	
	private JSONObject iconJson;
	
	public IconShowTask() {
		super.onStartTaskGet(null, this, AppUtils.getString(R.string.res_host_address) + "/api/icon_show.json", null);
	}

	@Override
	public boolean handleCode(int code, String message) {
		return false;
	}

	@Override
	public Object parserData(JSONObject json) throws JSONException {
	    this.iconJson = json;
		// Both keys are required. If "theme" is missing, neither value is saved. If only
		// "icon_show_type" is missing, the new theme is already stored when getString throws.
		PreferenceUtil.putConfig("theme",json.getString("theme"));
		PreferenceUtil.putConfig("icon_show_type",json.getString("icon_show_type"));

		return true;
	}

    @Override
    public void requestCancel() {
    }

    @Override
    public boolean requestFailed(Exception e) {
        return false;
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object object) {
    }

    @Override
    public void requestSuccess(Object obj) {
        
    }

    @Override
    public void uploadProgress(long uploadSize, long totalSize) {
        
    }
}
