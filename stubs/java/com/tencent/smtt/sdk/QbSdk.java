/*
 * Stand-in for the Tencent X5 SDK class com.tencent.smtt.sdk.QbSdk. No X5 core can be loaded here, so the
 * environment set-up reports at once that the X5 views run on the platform web view (onViewInitFinished(false)).
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
