/*
 * Reports one chosen video id, or several ids under a tab name.
 */
package com.miralix.tvgeek.business.cinema.listener;

import java.util.List;

public interface OnSelectVideoListener {

    void onSingleSelect(String videoId);

    void onMultiSelect(String tabName, List<String> videoIds);

}
