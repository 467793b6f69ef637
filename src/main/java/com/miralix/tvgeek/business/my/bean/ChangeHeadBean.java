/*
 * Holds the reply to a portrait upload: a status code, a message and the new portrait address,
 * with code kept as a string.
 */
package com.miralix.tvgeek.business.my.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the portrait upload: the new portrait address.
 */
public class ChangeHeadBean {

    private String code;
    private String msg;
    /**
     * Gson fills this from either userHeadIcon or data, so both reply shapes yield the address.
     */
    @SerializedName(value = "userHeadIcon", alternate = {"data"})
    private String userHeadIcon;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserHeadIcon() {
        return userHeadIcon;
    }

    public void setUserHeadIcon(String userHeadIcon) {
        this.userHeadIcon = userHeadIcon;
    }
}
