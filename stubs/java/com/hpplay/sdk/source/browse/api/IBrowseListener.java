/* Stand-in for the Lelink cast SDK's com.hpplay.sdk.source.browse.api.IBrowseListener: result of a receiver search (code 1 = found). */
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    int BROWSE_SUCCESS = 1;
    int BROWSE_STOP = 2;

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
