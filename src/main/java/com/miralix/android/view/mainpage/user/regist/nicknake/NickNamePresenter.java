/*
 * Adds nickname submission to HeadPresenter's head-image handling. Empty input is rejected here,
 * so it never reaches the model. The model's outcome is relayed to the view's saved or error
 * callbacks.
 */
package com.miralix.android.view.mainpage.user.regist.nicknake;

import android.app.Activity;
import android.text.TextUtils;

import com.miralix.android.view.mainpage.user.avatar.HeadPresenter;

public class NickNamePresenter extends HeadPresenter implements NickNameModel.NickNameCallback {

    private NickNameModel model;
    private NickNameView view;

    public NickNamePresenter(Activity activity, NickNameView view) {
        super(activity);
        this.view = view;
        model = new NickNameModel(activity);
    }

    @Override
    public void onNickNameChanged(String nickName) {
        view.onNickNameSaved(nickName);
    }

    @Override
    public void onUpdateFailed(String error) {
        view.onNickNameError(error);
    }

    public void submitNickName(String nickName) {
        // isEmpty is true for both null and ""; in either case the view gets an error and no
        // request is made.
        if (TextUtils.isEmpty(nickName)) {
            view.onNickNameError("输入用户名不能为空!");
            return;
        }
        model.updateNickName(nickName, this);
    }
}
