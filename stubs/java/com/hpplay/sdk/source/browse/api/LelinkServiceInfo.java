/* Stand-in for the Lelink cast SDK's com.hpplay.sdk.source.browse.api.LelinkServiceInfo: one cast receiver found on the network. */
package com.hpplay.sdk.source.browse.api;

import java.io.Serializable;

public class LelinkServiceInfo implements Serializable {
    private String name;
    private String ip;
    private String uid;

    public LelinkServiceInfo() {
    }

    public LelinkServiceInfo(String name, String ip, String uid) {
        this.name = name;
        this.ip = ip;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public String getUid() {
        return uid;
    }
}
