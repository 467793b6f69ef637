/*
 * Holds the fields of an update check result: a code and a message, the update description, the
 * download URL and whether the update is forced, each with a plain getter and setter.
 */
package com.miralix.tvgeek.business.update;

public class UpdateInfo {

    private String code;
    private boolean isForce;
    private String msg;
    private String updateInfo;
    private String updateUrl;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    /**
     * The boolean isForce gets the is prefix added to its own name, which gives isIsForce.
     */
    public boolean isIsForce() {
        return isForce;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
