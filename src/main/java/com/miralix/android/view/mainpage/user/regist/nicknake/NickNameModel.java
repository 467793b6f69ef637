/*
 * Saves a nickname through AccountRequest and reports the outcome to a NickNameCallback. The other
 * two account values are sent as empty strings.
 */
package com.miralix.android.view.mainpage.user.regist.nicknake;

import android.app.Activity;

import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.ResponseCallback;

public class NickNameModel {
    private Activity activity;

    public NickNameModel(Activity activity) {
        this.activity = activity;
    }

    public void updateNickName(final String nickName, final NickNameCallback callback) {
        AccountRequest request = new AccountRequest();
        // Only the nickname is supplied; the two other arguments are empty strings.
        request.updateAccount(activity, nickName, "", "");
        request.setCallback(new ResponseCallback() {
            @Override
            public void callBack(Object o) {
                // The response object is cast to boolean: true reports the name that was
                // submitted, false reports a fixed failure message.
                if ((boolean) o) {
                    callback.onNickNameChanged(nickName);
                } else {
                    callback.onUpdateFailed("修改个人信息失败!");
                }
            }
        });
    }

    public interface NickNameCallback {
        void onNickNameChanged(String nickName);

        void onUpdateFailed(String error);
    }
}
