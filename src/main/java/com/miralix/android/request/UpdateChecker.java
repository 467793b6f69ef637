package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.R;
import com.miralix.android.common.callback.CallbackRequest;
import com.miralix.android.common.manager.UpdateManager;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.model.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks /api/update/ whether a newer version exists for this version ("1.ver.channel.publishId"):
 * a reply with update {isForceUpdate, src, updateInfo} means yes, one without it means this is
 * the latest. The answer goes to the UpdateManager.
 */
public class UpdateChecker extends CallbackRequest {

	static final String updateUrl = AppUtils.getAddress() + "/api/update/";

	private static final int MODE_DOWNLOAD = 0;
	private static final int MODE_AUTO = 1;
	private static final int MODE_MANUAL = 2;

	private final UpdateManager manager;
	private int mode;

	public UpdateChecker(UpdateManager manager) {
		this.manager = manager;
	}

	/**
	 * For a forced update without a package address: the found package is downloaded.
	 */
	public void check() {
		start(null, MODE_DOWNLOAD);
	}

	/**
	 * The daily check: a found update opens the update dialog.
	 */
	public void check(Activity activity) {
		start(activity, MODE_AUTO);
	}

	/**
	 * The user's check: a found update opens the update dialog, else a toast says this is the
	 * latest version.
	 */
	public void checkUpdate(Activity activity) {
		dialogMessage = AppUtils.buildResourcePath("words_dialog_update_checking", R.string.menu_update);
		start(activity, MODE_MANUAL);
	}

	private void start(Activity activity, int mode) {
		this.mode = mode;
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", CommonUtils.buildChannelId());
		onStartTaskPost(activity, this, updateUrl, params);
	}

	@Override
	public boolean handleCode(int code, String msg) {
		return code != 100;
	}

	@Override
	public Object parserData(JSONObject json) throws JSONException {
		PreferenceUtil.putString("lastUpdateTime", AppUtils.getCurrentDateTime());
		JSONObject update = json.optJSONObject("update");
		if (update == null) {
			return null;
		}
		UpdateInfo info = new UpdateInfo();
		info.setForceUpdate(update.optBoolean("isForceUpdate"));
		info.setSrc(update.optString("src"));
		info.setUpdateInfo(update.optString("updateInfo"));
		PreferenceUtil.putString("lastUpdateInfo", info.getUpdateInfo());
		PreferenceUtil.putBoolean("lastUpdateIsForce", info.isForceUpdate());
		return info;
	}

	@Override
	public void requestSuccess(Object result) {
		if (result != null) {
			if (mode == MODE_DOWNLOAD) {
				manager.updateUrlcallback(result);
			} else {
				manager.getUpdateCallBack().callBack(result);
			}
			return;
		}
		String latest = AppUtils.buildResourcePath("words_dialog_update_latest", R.string.menu_update);
		if (mode == MODE_DOWNLOAD) {
			manager.updateUrlcallback(latest);
		} else if (mode == MODE_MANUAL) {
			AppUtils.showGlobalToast(latest, false);
		}
	}

	@Override
	public boolean requestFailed(Exception e) {
		if (mode == MODE_DOWNLOAD) {
			manager.updateUrlcallback(null);
			return false;
		}
		return mode == MODE_MANUAL;
	}
}
