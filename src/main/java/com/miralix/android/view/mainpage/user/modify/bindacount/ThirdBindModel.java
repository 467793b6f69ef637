/*
 * Sends QQ/WeChat bind and unbind requests through SnsBindTask and translates each reply for a
 * ThirdBindCallback. Requests take the server code (1 for QQ, 2 for WeChat) and the current bind
 * sum. Replies carry the view code (2 or 4) and, on success, the sum with that server code added
 * or removed. A reply code of 100 is success, and any other code reports the reply's message.
 * Replies that are not a BaseResponseBean produce no callback.
 */
package com.miralix.android.view.mainpage.user.modify.bindacount;

import android.app.Activity;

import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.SnsBindTask;

public class ThirdBindModel {

    /**
     * Used only to build the SnsBindTask requests.
     */
    private Activity activity;

    public ThirdBindModel(Activity activity) {
        this.activity = activity;
    }

    public void bindThird(
            final int bindModel, final int bindState,
            String openId, String nickName, String imgPath, final ThirdBindCallback callback) {
        SnsBindTask mSnsBindTask = new SnsBindTask();
        mSnsBindTask.bindThird(activity, openId, imgPath, nickName, bindModel + "");
        mSnsBindTask.setCallback(new ResultCallback() {
            @Override
            public void callBack(Object obj) {
                if (obj instanceof BaseResponseBean) {
                    BaseResponseBean bean = (BaseResponseBean) obj;
                    if (bean != null && bean.getCode() == 100) {
                        int signModel;
                        // Server code 1 maps back to view code 2, and anything else to 4.
                        if (bindModel == 1) {
                            signModel = 2;
                        } else {
                            signModel = 4;
                        }

                        // Example: state 1 (QQ) plus WeChat code 2 gives 3.
                        callback.onBindSuccess(signModel, bindState + bindModel);
                    } else {
                        int signModel;
                        if (bindModel == 1) {
                            signModel = 2;
                        } else {
                            signModel = 4;
                        }

                        callback.onBindFailure(signModel, bean.getMsg());
                    }
                }
            }
        });
    }

    public void unbindThird(final int bindModel, final int bindState, final ThirdBindCallback callback) {
        SnsBindTask mSnsBindTask = new SnsBindTask();
        // Here the code is sent as an int, unlike in bindThird.
        mSnsBindTask.unbindThird(activity, bindModel);
        mSnsBindTask.setCallback(new ResultCallback() {
            @Override
            public void callBack(Object obj) {
                if (obj instanceof BaseResponseBean) {
                    BaseResponseBean resp = (BaseResponseBean) obj;
                    if (resp != null && resp.getCode() == 100) {
                        int signModel;
                        if (bindModel == 1) {
                            signModel = 2;
                        } else {
                            signModel = 4;
                        }

                        // Example: state 3 minus QQ code 1 gives 2, which is WeChat only.
                        callback.onUnbindSuccess(signModel, bindState - bindModel);
                    } else {
                        int signModel;
                        if (bindModel == 1) {
                            signModel = 2;
                        } else {
                            signModel = 4;
                        }

                        callback.onUnbindFailure(signModel, resp.getMsg());
                    }
                }
            }
        });
    }


    /**
     * Receives view code 2 or 4 and, on success, the new bind sum; on failure, the server message.
     */
    public interface ThirdBindCallback {
        void onBindSuccess(int bindModel, int bindState);

        void onBindFailure(int bindModel, String msg);

        void onUnbindSuccess(int bindModel, int bindState);

        void onUnbindFailure(int bindModel, String msg);
    }
}
