/* Stand-in for the Lelink cast SDK's com.hpplay.sdk.source.api.LelinkPlayerInfo: what to play on which receiver (type 102 = video). */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * Keeps only receiver, type and URL; the real class has more, like setStartPosition.
 */
public class LelinkPlayerInfo {
    public static final int TYPE_VIDEO = 102;

    private LelinkServiceInfo lelinkServiceInfo;
    private int type;
    private String url;

    public LelinkServiceInfo getLelinkServiceInfo() {
        return lelinkServiceInfo;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo info) {
        this.lelinkServiceInfo = info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
