package com.miralix.android.login;

/**
 * 登录回调
 */
public interface LoginCallback {

    /**
     * 登录成功的回调
     *
     * @param loginType   登录类型
     * @param loginParams 登录参数,包括openId,昵称,头像URL地址
     */
    void onSuccess(int loginType, LoginParams loginParams);

    /**
     * 登录失败的回调
     *
     * @param loginType 登录类型
     * @param message   失败原因
     */
    void onFailure(int loginType, String message);
}
