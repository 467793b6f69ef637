/*
 * Callbacks to switch channel, open a channel's list for a date, open program detail, or report
 * that a week list or detail is unavailable.
 */
package com.miralix.tvgeek.business.guidepager;

public interface OnChannelListener {

    void onSwitchChannel(String channelId);

    void onCheckWeekList(String channelId, String dateStr);

    void onCheckDetail(String programId);

    void onNUllWeekList();

    void onNUllDetail();
}
