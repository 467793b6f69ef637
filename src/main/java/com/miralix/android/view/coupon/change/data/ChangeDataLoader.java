/*
 * Fetches the balance and the paged balance records, then turns the responses into calls on
 * BalanceCallback and ChangeListView. Both paths check connectivity first. The records path
 * reports a network error when offline, while the balance path falls back to the last balance
 * cached in local storage under one key, which each successful online load rewrites. showBalance
 * formats an amount for display.
 */
package com.miralix.android.view.coupon.change.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.miralix.android.ijkplayer.util.LocalStorage;
import com.miralix.android.ijkplayer.util.NetworkUtil;
import com.miralix.android.request.ResponseCallback;
import com.miralix.android.view.coupon.change.BalanceCallback;
import com.miralix.android.view.coupon.change.ChangeListView;
import com.miralix.android.view.coupon.change.bean.ChangeDetailBean;
import com.miralix.android.view.coupon.change.bean.ChangeNum;

import java.util.List;

public class ChangeDataLoader {

    /**
     * Offline, only onNetworkError is called: no request is made and onLoadFinished is not
     * reached.
     */
    public static void loadPage(Activity activity, int refreshMode, int page, ChangeListView ui) {
        //此处判断有无网络,如果无网络的话,直接回调onNetworkError
        if (!NetworkUtil.isConnected(activity)) {
            ui.onNetworkError("网络断开连接");
            return;
        }

        requestPage(activity, refreshMode, page, ui);
    }

    /**
     * Online, context must be an Activity, because requestBalance casts it. Offline with nothing
     * cached, no callback runs at all.
     */
    public static void loadBalance(Context context, BalanceCallback callback) {
        if (NetworkUtil.isConnected(context)) {

            requestBalance(context, callback);
        } else {
            String local = LocalStorage.getString(context, "cbc_local_change");
            if (!TextUtils.isEmpty(local)) {
                try {
                    // A cached value that does not parse as a number goes to onBalanceError
                    // instead.
                    callback.onBalance(Double.parseDouble(local));
                } catch (Exception e) {
                    callback.onBalanceError("本地零钱异常：" + e.getMessage());
                }

            }
        }
    }

    public static void showBalance(TextView changeText, double no) {
        if (changeText != null) {
            // Two decimals in the default locale, so 3.5 shows as "¥ 3.50" and 0 as "¥ 0.00".
            String f = String.format("%.2f", no);
            Math.round(no * 100.0);
            changeText.setText("¥ " + f);
        }

    }


    private static void requestPage(Activity activity, int refreshMode, int page, ChangeListView ui) {
        MoneyRecordRequest request = new MoneyRecordRequest();
        request.request(activity, page, new ResponseCallback() {
            @Override
            public void callBack(Object obj) {

                // A null result, from a failure or a code other than 100, skips every branch and
                // goes straight to onLoadFinished.
                if (obj instanceof ChangeDetailBean) {
                    ChangeDetailBean result = (ChangeDetailBean) obj;
                    // The code must be numeric text. The request parses a bean only on code 100,
                    // but the code is checked again here.
                    if (Integer.parseInt(result.getCode()) == 100) {
                        List<ChangeDetailBean.MoneyListBean> changeList = result.getMoneyList();
                        if (changeList != null) {
                            // Dispatch by size. An empty first page means no data at all, and an
                            // empty later page means the end was reached. Exactly ten records mean
                            // more may follow, and one to nine mark the last page. For example, 10
                            // records on page 1 call onLoaded, and 4 records on page 3 call
                            // onMoreLoaded.
                            if (changeList.size() == 0) {
                                if (page == 1) {
                                    ui.onNoData("数据为空");
                                } else {
                                    ui.onMoreLoaded(changeList, refreshMode, page);
                                }
                            } else {
                                if (changeList.size() == 10) {
                                    ui.onLoaded(changeList, refreshMode, page);
                                } else {
                                    ui.onMoreLoaded(changeList, refreshMode, page);
                                }
                            }
                        } else {
                            ui.onRequestError(result.getMsg());
                        }
                    } else {
                            ui.onRequestError(result.getMsg());
                    }
                }

                //数据加载完成
                ui.onLoadFinished(refreshMode);
            }
        });
    }


    private static void requestBalance(Context context, BalanceCallback callback) {
        BalanceRequest request = new BalanceRequest();
        request.request((Activity) context, new ResponseCallback() {
            @Override
            public void callBack(Object result) {
                // A failed request delivers its exception rather than null, and that falls to the
                // non-ChangeNum branch below.
                if (result == null) {
                    callback.onBalanceError("数据异常");
                    return;
                }


                if (result instanceof ChangeNum) {
                    ChangeNum bean = (ChangeNum) result;
                    Log.e("TAG", "零钱具体详细：" + bean.toString());
                    if (bean.getMoney() == null) {
                        callback.onBalanceError("数据异常：" + bean.toString());
                        return;
                    }
                    // The raw money text is cached only after onBalance returns. It is the value
                    // the offline path parses later.
                    callback.onBalance(Double.parseDouble(bean.getMoney()));
                    LocalStorage.putString(context, "cbc_local_change", bean.getMoney());
                } else {
                    callback.onBalanceError("数据异常：" + result.toString());
                }
            }
        });
    }


}
