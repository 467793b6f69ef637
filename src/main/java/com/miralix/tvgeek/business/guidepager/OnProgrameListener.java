/*
 * Callbacks to switch to a channel with the chosen program item, or to set the order state of the
 * item at a position.
 */
package com.miralix.tvgeek.business.guidepager;

import com.miralix.tvgeek.business.guidepager.bean.ProgrameListBean;

public interface OnProgrameListener {

    void onSwitchChannel(int channelId, ProgrameListBean.ObjsBean objsBean);

    void onOrderItem(int poi , boolean isOrder);
}
