/* Stand-in for the Lelink cast SDK's com.hpplay.sdk.source.browse.api.ILelinkServiceManager: searches the network for cast receivers. */
package com.hpplay.sdk.source.browse.api;

public interface ILelinkServiceManager {
    int TYPE_ALL = 0;

    void setOnBrowseListener(IBrowseListener listener);

    void browse(int type);

    void stopBrowse();
}
