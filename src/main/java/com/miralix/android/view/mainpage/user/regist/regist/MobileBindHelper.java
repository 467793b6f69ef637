/*
 * Sends either a phone-binding request or a mobile and auth-code login, then turns the one result
 * object into a BindCallback event. bindMobile keeps the callback, request type and mobile in
 * fields that callBack reads later. A second call before the first result arrives overwrites that
 * state. callBack passes a UserInfo straight on. It reports a BaseResponseBean's message as an
 * error. For a Boolean, true loads the stored user and gives it the new mobile, and false reports
 * a fixed failure text.
 */
package com.miralix.android.view.mainpage.user.regist.regist;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.LoginTask;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.user.auth.RegistCodeHelper;

public class MobileBindHelper extends RegistCodeHelper {
    private BindCallback callback;
    private int requestType;
    private String mobile;
    private FragmentActivity activity;

    public MobileBindHelper(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void bindMobile(int bindType, String mobile, String authCode, boolean isBind, BindCallback callback) {
        this.callback = callback;
        this.requestType = bindType;
        this.mobile = mobile;
        Log.e("TAG","是否是绑定+"+isBind);
        if (isBind) {
            AccountRequest ar = new AccountRequest();
            ar.setPhoneBinding(this.activity, mobile, authCode, true);
            ar.setCallback(this);
        } else {
            new LoginTask(this.activity, mobile, authCode, this);
        }
    }

    @Override
    public void callBack(Object jsonObj) {
        UserInfo user;
        if (jsonObj instanceof UserInfo) {
            user = (UserInfo) jsonObj;
        } else if (jsonObj instanceof BaseResponseBean) {
            this.callback.onError(this.requestType, ((BaseResponseBean) jsonObj).getMsg());
            return;
        } else if (jsonObj instanceof Boolean) {
            if (((Boolean) jsonObj).booleanValue()) {
                // A true result carries no user, so the locally stored user is read back and given
                // the mobile that was just bound.
                user = new UserInfoDAO(this.activity).getUserInfo(this.activity);
                user.setMobile(this.mobile);
            } else {
                this.callback.onError(this.requestType, "绑定失败!");
                return;
            }
        } else {
            // Any other type, null included, ends here without calling the callback at all.
            return;
        }
        this.callback.onUserInfoReady(this.requestType, user);
    }

    public interface BindCallback {
        void onUserInfoReady(int i, UserInfo userInfo);

        void onHeadReady(int i, UserInfo userInfo);

        void onError(int i, String str);
    }
}
