/*
 * Callbacks the account-binding presenter uses to show bind and unbind results and the current
 * bind state, and to lock the bind rows.
 */
package com.miralix.android.view.mainpage.user.modify.bindacount;

import com.miralix.android.base.MvpView;

/**
 * 修改帐号绑定状态
 */

public interface ModifyAccountView extends MvpView {
    void onBindSuccess(int bindModel, int bindState);

    void onBindFailure(int bindModel, String apiError);

    void showBindState(String mobile, boolean mobileBound, boolean qqBound, boolean wechatBound);

    void enableBindClicks();

    void onUnbindSuccess(int bindModel, int bindState);

    void onUnbindFailure(int bindModel, String apiError);

    /**
     * Paired with enableBindClicks around each request.
     */
    void disableBindClicks();
}
