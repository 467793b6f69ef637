/*
 * Plain holder for wifi hotspot settings: SSID and password, a channel id and icon, and an app key
 * and domain. The fields are package-private, so code in the same package can read them directly
 * as well as through the getters.
 */
package com.miralix.android.model;

/**
 * wifi的参数
 */
public class MiraLixSpotInfo {

    String channelIcon;
    String channelId;
    String galmevelAppkey;
    String galmevelDomain;
    /**
     * Stored as given; nothing here masks or checks it.
     */
    String password;
    String ssid;

    public String getChannelIcon() {
        return channelIcon;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGalmevelAppkey() {
        return galmevelAppkey;
    }

    public String getGalmevelDomain() {
        return galmevelDomain;
    }

    public String getPassword() {
        return password;
    }

    public String getSsid() {
        return ssid;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGalmevelAppkey(String galmevelAppkey) {
        this.galmevelAppkey = galmevelAppkey;
    }

    public void setGalmevelDomain(String galmevelDomain) {
        this.galmevelDomain = galmevelDomain;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
