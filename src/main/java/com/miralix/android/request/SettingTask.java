package com.miralix.android.request;

import com.google.gson.Gson;
import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.CallbackRequest;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.model.HomeTabBean;
import com.miralix.android.model.TabInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the main page's tab setting of the current channel from /api/setting/ (a HomeTabBean:
 * tabInfo [{tabId, tabTitle, tabUrl, tabChildren [...]}]) into the TabInfo table: each tab under
 * its id with its children's ids in childTabId ("3,4"), each child as a child tab. The callback
 * gets true once stored, null on failure.
 */
public class SettingTask extends CallbackRequest {

	static final String settingUrl = AppUtils.getAddress() + "/api/setting/";

	private ResultCallback callback;
	private boolean showLoading = true;

	public SettingTask() {
	}

	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}

	/**
	 * Starts the request; a set callback gets the result.
	 */
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
		submit(false);
	}

	/**
	 * force: reload the tabs even when the channel's tabs are stored.
	 */
	public void submit(boolean force) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", PreferenceUtil.getString("channelId", AppUtils.getString(R.string.default_channel)));
		params.put("force", String.valueOf(force));
		onStartTaskPost(null, this, settingUrl, params);
	}

	@Override
	public boolean handleCode(int code, String msg) {
		return code != 100;
	}

	@Override
	public Object parserData(JSONObject json) throws JSONException {
		HomeTabBean bean = new Gson().fromJson(json.toString(), HomeTabBean.class);
		TabInfoDAO dao = new TabInfoDAO(ApplicationData.globalContext);
		if (bean.getTabInfo() == null) {
			return null;
		}
		for (HomeTabBean.TabInfoBean tab : bean.getTabInfo()) {
			StringBuilder childIds = new StringBuilder();
			List<HomeTabBean.TabInfoBean.TabChildrenBean> children = tab.getTabChildren();
			if (children != null) {
				for (HomeTabBean.TabInfoBean.TabChildrenBean child : children) {
					if (childIds.length() > 0) {
						childIds.append(',');
					}
					childIds.append(child.getTabId());
					TabInfo childInfo = new TabInfo(Integer.valueOf(child.getTabId()), child.getTabTitle(), null, null,
							null, child.getTabUrl(), false, null);
					childInfo.setChildTab(true);
					dao.updateTab(childInfo);
				}
			}
			TabInfo info = new TabInfo(Integer.valueOf(tab.getTabId()), tab.getTabTitle(), null, null, null,
					tab.getTabUrl(), false, null);
			info.setChildTabId(childIds.length() > 0 ? childIds.toString() : null);
			dao.updateTab(info);
		}
		return true;
	}

	@Override
	public boolean requestFailed(Exception e) {
		if (callback != null) {
			callback.callBack(null);
		}
		return false;
	}

	@Override
	public void requestSuccess(Object parserData) {
		if (callback != null) {
			callback.callBack(parserData);
		}
	}
}
