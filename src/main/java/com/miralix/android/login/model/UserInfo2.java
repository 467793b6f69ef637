package com.miralix.android.login.model;

import android.support.annotation.DrawableRes;

public class UserInfo2 {

    public String openId;
    public String iconUrl;
    @DrawableRes
    public int iconRes;
    public String nickname;
    public String detail;

    /**
     * @param openId
     * @param resId   本地资源图片
     * @param nickname
     * @param detail
     */
    public UserInfo2(String openId, @DrawableRes int resId, String nickname, String detail) {
        this.openId = openId;
        this.iconRes = resId;
        this.nickname = nickname;
        this.detail = detail;
    }

    /**
     * @param openId
     * @param iconUrl  网络图片
     * @param nickname
     * @param detail
     */
    public UserInfo2(String openId, String iconUrl, String nickname, String detail) {
        this.openId = openId;
        this.iconUrl = iconUrl;
        this.nickname = nickname;
        this.detail = detail;
    }
}
