/*
 * Presenter for the settings screen that turns SettingView calls into data work and reports
 * results back through the view. It reads and clears the stored user through UserInfoDAO. It also
 * serves as the nickname dialog's callback and the cache helper's callback, forwarding their
 * results to the view. Avatar picking and upload, such as the pickHeadImage call made by the
 * activity, come from HeadPresenter. Logout clears local user data and session state before
 * telling the view.
 */
package com.miralix.android.view.mainpage.setting.setting;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.login.LoginManager;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.user.avatar.HeadPresenter;
import com.miralix.tvgeek.business.my.ChooseImageTask;

public class SettingPresenter extends HeadPresenter implements ChangeNickNameDialog.NickNameCallback, SettingHelper.CacheCallback, ChooseImageTask.OnSelectListener {

    private SettingView view;
    private Activity activity;
    private SettingHelper helper;


    public SettingPresenter(Activity activity, SettingView view) {
        super(activity);
        this.activity = activity;
        this.view = view;

        // One helper per presenter, bound to the same Activity used for the DAO and dialogs.
        helper = new SettingHelper(activity);
    }

    public void showNickNameDialog(FragmentManager supportFragmentManager) {
        ChangeNickNameDialog dialog = new ChangeNickNameDialog();
        // The presenter registers itself before show, so every dialog outcome comes back to
        // onNickNameSaved or onNickNameError.
        dialog.setListener(this);
        dialog.show(supportFragmentManager, "");
    }

    @Override
    public void onNickNameSaved(String nickName) {
        // The local record is updated only after the dialog's request succeeds, so the local name
        // matches the server.
        new UserInfoDAO(activity).updateNickName(activity, nickName);
        view.showNickName(nickName);
    }

    @Override
    public void onCacheInfo(String cacheSize, String versionName) {
        view.showCacheAndVersion(cacheSize, versionName);
    }

    @Override
    public void onNickNameError(String s) {
        view.showNickNameError(s);
    }

    @Override
    public void onCacheCleared(String formatedFileSize, String message) {
        view.onCacheCleared(formatedFileSize, message);
    }

    public void clearCache(){
        helper.clearCache(this);
    }

    public void loadUserInfo() {
        UserInfo userInfo = new UserInfoDAO(activity).getUserInfo(activity);
        if (userInfo != null) {
            // A stored user with its login status false is shown the same as having no user at
            // all.
            if (userInfo.getLoginStatus()) {
                Log.e("TAG", "状态——22");
                // The value "-1" is replaced by a not-bound message. Any other number goes through
                // AppUtils.maskPhone before display.
                String mobile = (userInfo.getMobile()
                        .equals("-1") ? "暂未绑定手机号" : AppUtils.maskPhone(userInfo.getMobile()));
                userInfo.setMobile(mobile);
                // The value chosen by getValidUrl from the local and remote head paths replaces
                // the head photo on this object before it reaches the view.
                String headPhoto = AppUtils.getValidUrl(userInfo.getLocalHead(), userInfo.getHeadPhoto());
                userInfo.setHeadPhoto(headPhoto);
                view.showUserInfo(userInfo);
            } else {
                Log.e("TAG", "状态——111");
                view.showLoggedOut();
            }
        } else {
            Log.e("TAG", "状态——333");
            view.showLoggedOut();
        }
    }

    public void loadCacheInfo() {
        helper.loadCacheInfo(this);
    }

    public void checkUpdate() {
        helper.checkUpdate();
    }

    public void logout() {
        // Local user rows, the session id and the session flag are cleared, and the LoginManager
        // is released, before the view switches to its logged-out layout.
        new UserInfoDAO(activity).deleteAll();
        ApplicationData.globalContext.getUserManager().setSessionId("");
        ApplicationData.isSessionValid = false;
        LoginManager.getInstance().release(activity);

        view.showLogoutSuccess();
    }
}
