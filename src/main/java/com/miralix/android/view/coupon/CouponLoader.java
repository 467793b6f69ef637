/*
 * Asks the server for all of the user's coupons and VIP cards and reports through EmptyCallback
 * whether the two lists together hold nothing.
 */
package com.miralix.android.view.coupon;

import android.app.Activity;

import com.miralix.android.coupon.request.CouponListTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.model.coupon.CardBean;

import java.util.List;

public class CouponLoader {

    // Reports whether the user holds neither coupons nor VIP cards
    public static void checkCouponEmpty(final Activity activity,final EmptyCallback emptyCallback){
        new CouponListTask().requestCoupons(activity, "all", true, new ResultCallback() {

            private int vipCount = 0;
            private int couponCount = 0;

            @Override
            public void callBack(Object obj) {
                // A null result ends the handling here, so in that case EmptyCallback is never
                // called.
                if(obj!=null){
                    CardBean bean = (CardBean) obj;
                    List<CardBean.CouponListBean> couponList = bean.getCouponList();
                    List<CardBean.CouponListBean> couponVipList = bean.getCouponVipList();
                    // A missing list counts as zero: for example 2 coupons and a null VIP list
                    // give a total of 2, so onResult(false).
                    if(couponList!=null){
                        couponCount = couponList.size();
                    }
                    if(couponVipList!=null){
                        vipCount = couponVipList.size();
                    }
                    int totalCount = vipCount+couponCount;
                    emptyCallback.onResult(totalCount==0);
                }
            }
        });
    }
        /**
         * Receives the single answer of checkCouponEmpty.
         */
        public interface EmptyCallback {
            void onResult(boolean isEmpty);
        }
}
