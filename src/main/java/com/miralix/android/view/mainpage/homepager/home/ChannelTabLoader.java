/*
 * Supplies the child tab ids of the home channel tab. loadChildTabs first looks the tab up in
 * TabInfoDAO by the tw key. If the row is found, it splits the stored child tab id string into
 * ints and reports them at once. Otherwise it prepares a SettingTask whose callback repeats the
 * same lookup.
 */
package com.miralix.android.view.mainpage.homepager.home;

import android.app.Activity;

import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.TabInfo;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.SettingTask;
import com.miralix.android.view.mainpage.HomeTabController;

/**
 * 首页加载TAB频道类型
 */
public class ChannelTabLoader {

    private Activity activity;

    public ChannelTabLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取子Tab
     */

    public void loadChildTabs(final TabLoadCallback callback) {
        TabInfoDAO dao = new TabInfoDAO(activity);
        TabInfo info = dao.findByTitle(HomeTabController.TabKey.tw.toString());
        // A local hit reports the ids and returns without calling onLoadFinished.
        if (info != null) {
            int[] childList = AppUtils.splitToIntArray(info.getChildTabId());
            callback.onTabsLoaded(childList);
            return;
        }
        // 本地不存在,请求后重新读取
        SettingTask task = new SettingTask();
        task.setShowLoading(false);
        task.setCallback(new ResultCallback() {
            @Override
            public void callBack(Object obj) {
                // A null result or a row that is still missing skips onTabsLoaded, but this
                // callback calls onLoadFinished in every case.
                if (obj != null) {
                    TabInfoDAO dao = new TabInfoDAO(activity);
                    TabInfo info = dao.findByTitle(HomeTabController.TabKey.tw.toString());
                    if (info != null) {
                        int[] childList = AppUtils.splitToIntArray(info.getChildTabId());
                        callback.onTabsLoaded(childList);
                    }
                }
                callback.onLoadFinished();
            }
        });
    }

    public interface TabLoadCallback {
        void onTabsLoaded(int[] childList);

        void onLoadFinished();
    }
}
