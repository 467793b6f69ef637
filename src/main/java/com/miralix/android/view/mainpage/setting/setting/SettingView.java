/*
 * Callbacks SettingPresenter uses to update the settings screen: account, cache and version,
 * nickname, and login state. Avatar callbacks come from HeadView.
 */
package com.miralix.android.view.mainpage.setting.setting;

import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.user.avatar.HeadView;

public interface SettingView extends HeadView {
    void showUserInfo(UserInfo userInfo);

    void showCacheAndVersion(String cacheSize, String versionName);

    void onCacheCleared(String formatedFileSize, String clear_cache_finished);

    void showNickName(String s);

    void showNickNameError(String s);

    void showLoggedOut();

    void showLogoutSuccess();
}
