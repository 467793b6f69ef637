/*
 * Loads the cinema's TV tab channel list and hands it to a callback on the main thread. The
 * request goes to ChannelApiService at the base address in R.string.tvgeek_guide_base, not the
 * default base. A missing objs array is reported to onSuccess as an empty list, and a failure
 * passes the display message to onError. The observer receives ChannelListBean directly, with no
 * ServerResultFunc step.
 */
package com.miralix.tvgeek.business.cinema;

import com.miralix.tvgeek.business.guidepager.ChannelApiService;
import com.miralix.tvgeek.business.guidepager.bean.ChannelListBean;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tvgeek.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the TV channels shown in the cinema's TV tab, from the guide API (all channel types).
 */
public class TVTabHelpter {

    /**
     * Exactly one of the two methods is called per request, on the main thread.
     */
    public interface OnTVTabListener {
        void onSuccess(List<ChannelListBean.ObjsBean> objsList);

        void onError(String errorMesg);
    }

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public static void getTVTabList(final OnTVTabListener listener) {
        RetrofitManager.getInstance()
                .createService(ChannelApiService.class, ControllerApplication.globalContext.getString(R.string.tvgeek_guide_base))
                .getChannelList(0, 1)
                .compose(TransformUtils.<ChannelListBean>toMainThread())
                .subscribe(new BaseObserver<ChannelListBean>() {
                    @Override
                    protected void onSuccess(ChannelListBean bean) {
                        List<ChannelListBean.ObjsBean> objs = bean.getObjs();
                        // Callers can iterate the list without a null check.
                        listener.onSuccess(objs == null ? new ArrayList<ChannelListBean.ObjsBean>() : objs);
                    }

                    @Override
                    protected void onfailed(ExceptionCallback callback) {
                        listener.onError(callback.getDisplayMessage());
                    }
                });
    }
}
