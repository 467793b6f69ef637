/*
 * Callbacks through which ChangeDataLoader reports the outcome of a page request to the list
 * screen. refreshMode and page are echoed back unchanged from the loadPage call.
 */
package com.miralix.android.view.coupon.change;

import com.miralix.android.view.coupon.change.bean.ChangeDetailBean;

import java.util.List;

public interface ChangeListView {
    void onLoadFinished(int refreshMode) ;

    void onNetworkError(String networkErrorTitle);

    void onLoaded(List<ChangeDetailBean.MoneyListBean> moneyList, int refreshMode, int page);

    void onRequestError(String tipsResponseMessage);

    void onMoreLoaded(List<ChangeDetailBean.MoneyListBean> moneyList, int refreshMode, int page);

    void onNoData(String msgResponseMessage);

}
