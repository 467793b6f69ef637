/*
 * Exposes a tab name and accepts a listener for selection events.
 */
package com.miralix.tvgeek.widget;

import com.miralix.tvgeek.common.listener.OnSelectedListener;

public interface ISelectorView {
    String getTabName();
    void setOnSelectedListener(OnSelectedListener listener);
}
