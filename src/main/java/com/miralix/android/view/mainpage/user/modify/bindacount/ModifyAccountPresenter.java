/*
 * Reads the stored QQ/WeChat bind state for the view, and when a switch is toggled either runs a
 * third-party login followed by a bind request, or sends an unbind request. Both accounts share
 * one sum in thirdBindState: 1 is QQ, 2 is WeChat and 3 is both. The view uses codes 2 (QQ) and 4
 * (WeChat), which are mapped to server codes 1 and 2 before they reach the model. refreshBindState
 * must run first, because only it sets userInfoDao, which the bind and unbind success callbacks
 * write to.
 */
package com.miralix.android.view.mainpage.user.modify.bindacount;

import android.app.Activity;

import com.miralix.android.base.BasePresenter;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.model.UserInfo;
import com.miralix.android.login.LoginCallback;
import com.miralix.android.login.LoginManager;
import com.miralix.android.login.LoginParams;

/**
 * 修改登录绑定帐号
 */

public class ModifyAccountPresenter extends BasePresenter<ModifyAccountView>
        implements LoginCallback, ThirdBindModel.ThirdBindCallback {

    private Activity activity;
    private ThirdBindModel model;
    private UserInfoDAO userInfoDao;
    private boolean wechatBound;
    private boolean qqBound;
    private int thirdBindState;

    public ModifyAccountPresenter(Activity activity) {
        this.activity = activity;
        this.model = new ThirdBindModel(activity);
    }

    @Override
    public void onSuccess(int signModel, LoginParams data) {
        // A signModel of 2 maps to server code 1 and anything else to 2; clicks stay disabled
        // until the bind result arrives.
        int bindModel;
        if (signModel == 2) {
            bindModel = 1;
        } else {
            bindModel = 2;
        }
        model.bindThird(bindModel, thirdBindState, data.getOpenId(), data.getUserName(), data.getAvatarUrl(), this);
    }

    /**
     * Login failed, so no bind request was sent; the clicks turned off in toggleThirdBind are
     * turned back on here.
     */
    @Override
    public void onFailure(int signModel, String apiError) {
        getView().onBindFailure(signModel, apiError);
        getView().enableBindClicks();
    }

    @Override
    public void onUnbindSuccess(int bindModel, int bindState) {
        userInfoDao.updateThirdAcount(activity, bindState);
        thirdBindState = bindState;
        LoginManager.getInstance().release(activity);
        getView().onUnbindSuccess(bindModel, bindState);
        getView().enableBindClicks();
    }

    @Override
    public void onUnbindFailure(int bindModel, String apiError) {
        getView().onUnbindFailure(bindModel, apiError);
        getView().enableBindClicks();
    }

    @Override
    public void onBindSuccess(int bindModel, int bindState) {
        // 绑定之后，刷新用户信息
        userInfoDao.updateThirdAcount(activity, bindState);
        thirdBindState = bindState;
        getView().onBindSuccess(bindModel, bindState);
        getView().enableBindClicks();
    }

    @Override
    public void onBindFailure(int bindModel, String apiError) {
        getView().onBindFailure(bindModel, apiError);
        getView().enableBindClicks();
    }

    /**
     * A stored mobile of "-1" means none is bound, so placeholder text is shown instead of a
     * number. parseInt throws if the stored binding is not numeric.
     */
    public void refreshBindState() {
        userInfoDao = new UserInfoDAO(activity);
        UserInfo userInfo = userInfoDao.getUserInfo(activity);
        thirdBindState = Integer.parseInt(userInfo.getThirdBinding());
        qqBound = thirdBindState == 1 || thirdBindState == 3;
        wechatBound = thirdBindState == 2 || thirdBindState == 3;
        if (userInfo.getMobile().equals("-1")) {
            getView().showBindState("暂未绑定手机号", false, qqBound, wechatBound);
        } else {
            getView().showBindState(userInfo.getMobile(), true, qqBound, wechatBound);

        }
    }

    /**
     * Example: unbinding WeChat (4) with state 3 sends server code 2, and the model reports the
     * new state 3 - 2 = 1.
     */
    public void toggleThirdBind(int bindModel, boolean userTurnOnBind) {
        getView().disableBindClicks();
        if (userTurnOnBind) {
            LoginManager.getInstance()
                    .createRequest(activity)
                    .setLoginType(bindModel)
                    .setCallback(this)
                    .login();
        } else {
            int signModel;
            if (bindModel == 2) {
                signModel = 1;
            } else {
                signModel = 2;
            }
            model.unbindThird(signModel, thirdBindState, this);
        }
    }
}
