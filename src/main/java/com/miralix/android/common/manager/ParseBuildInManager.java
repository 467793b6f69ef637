package com.miralix.android.common.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.FileUtil;
import com.miralix.android.model.HomeTabBean;
import com.miralix.android.model.TabInfo;

/**
 * The data built into the app (assets): the book module's tabs and the authorised hotspot list
 * used when the online one cannot be loaded.
 */
public class ParseBuildInManager {

	/**
	 * Asset of the built-in authorised hotspots: {"ssidList":[{"ssid","password"}]}.
	 */
	public static final String parseAuthSsidListJson = "auth_ssid_list.json";

	/**
	 * Asset of the book tabs, in the tab setting's form (HomeTabBean); tab URLs are paths on the
	 * main API address.
	 */
	static final String bookTabsJson = "book_tabs.json";

	/**
	 * Stores the built-in book tabs that are not stored yet.
	 */
	public static void insertBookTabInfo(Context context) {
		HomeTabBean bean = new Gson().fromJson(FileUtil.readAsset(bookTabsJson), HomeTabBean.class);
		if (bean == null || bean.getTabInfo() == null) {
			return;
		}
		TabInfoDAO dao = new TabInfoDAO(context);
		for (HomeTabBean.TabInfoBean tab : bean.getTabInfo()) {
			if (dao.findByTitle(tab.getTabTitle()) == null) {
				dao.updateTab(new TabInfo(Integer.valueOf(tab.getTabId()), tab.getTabTitle(), null, null, null,
						AppUtils.getAddress() + tab.getTabUrl(), false, null));
			}
		}
	}
}
