/*
 * Fetches the coupon list and the account balance and passes each result to the code that uses it.
 * onInit() requests the coupons and setListener() requests the balance. Both replies return
 * through callBack(), which tells them apart by type: a ChangeNum goes to the CardLoadListener and
 * a CardBean goes to the list view of the base refresh presenter.
 */
package com.miralix.android.view.mainpage.mine.wallet;

import com.miralix.android.base.refresh.BaseRefreshPresenter;
import com.miralix.android.model.coupon.CardBean;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.coupon.request.CouponListTask;
import com.miralix.android.view.coupon.change.bean.ChangeNum;
import com.miralix.android.view.coupon.change.data.BalanceRequest;

import java.util.List;

public class WalletCardLoader extends BaseRefreshPresenter implements ResultCallback {
    /**
     * Chooses the VIP coupon list instead of the general one from the same reply.
     */
    private boolean vipOnly;
    private CardLoadListener listener;
    private boolean refresh;

    public WalletCardLoader(boolean vipOnly) {
        this(vipOnly, true);
    }

    public WalletCardLoader(boolean vipOnly, boolean isRefresh) {
        this.vipOnly = vipOnly;
        this.refresh = isRefresh;
    }

    @Override
    protected void onInit() {
        new CouponListTask().requestCoupons(activity, "all", refresh, this);
    }

    public void setListener(CardLoadListener listener) {
        this.listener = listener;
        // The listener is stored before the request is sent because the balance branch of
        // callBack() calls it.
        new BalanceRequest().request(activity, this);
    }

    @Override
    public void callBack(Object couponObj) {
        if (couponObj instanceof ChangeNum) {
            ChangeNum num = (ChangeNum) couponObj;
            // A code of "100" counts as success and the money string is parsed as a double; any
            // other code passes the message to onChangeError().
            if (!num.getCode().equals("100"))
                listener.onChangeError(num.getMsg());
            else
                listener.onBalanceChanged(Double.parseDouble(num.getMoney()));
        } else if (couponObj instanceof CardBean) {
            CardBean card = (CardBean) couponObj;
            if (card != null && card.getCode().equals("100")) {
                List<CardBean.CouponListBean> list;
                if (vipOnly)
                    list = card.getCouponVipList();
                else
                    list = card.getCouponList();
                int size = list.size();
                // When isRefresh is false, an empty list shows the loading state and a non-empty
                // one is reported as having more pages only when it is full.
                if (!isRefresh) {
                    if (size == 0) {
                        view.showLoading();
                    } else
                        view.onLoadSuccess(page, list, size < 10 ? false : true);
                    return;
                }
                // The more-pages flag is true once a page holds 10 or more items: 10 items give
                // true, 7 give false.
                view.onLoadSuccess(page, list, size < 10 ? false : true);
            } else
                view.onLoadResult(page, "获取卡列表失败!");
        }
    }

    public interface CardLoadListener {
        void onBalanceChanged(double balance);

        void onChangeError(String msg);
    }
}
