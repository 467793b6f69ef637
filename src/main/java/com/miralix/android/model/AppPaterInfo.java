/*
 * Plain holder for an app entry: download URL, icon, id, name, display text and a pair of strings.
 * The getters and setters only read and write the fields, with no checks or copies, so a null
 * passed in comes back as null.
 */
package com.miralix.android.model;

public class AppPaterInfo {

    private String appDownloadUrl;
    private String appIcon;
    private String appId;
    /**
     * Both halves are strings; what they hold is set by whoever fills the object.
     */
    private ObjectPair<String,String> appInfo;
    private String appName;
    private String appText;

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppId() {
        return appId;
    }

    public ObjectPair<String, String> getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppText() {
        return appText;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppInfo(ObjectPair<String, String> appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppText(String appText) {
        this.appText = appText;
    }
}
