/*
 * Interceptor that stamps each request with an X-Client device description and the current
 * sessionId. The header value is rebuilt on every call, so per-call values such as the random
 * number differ between requests.
 */
package com.miralix.tvgeek.common.http.interceptor;

import android.content.Context;

import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tvgeek.common.util.SystemUtil;
import com.miralix.tvgeek.common.util.WindowUtil;

import okhttp3.Response;
import java.io.IOException;

import okhttp3.Interceptor;

public class HttpHeaderInterceptor implements Interceptor {

    private Context context;

    public HttpHeaderInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Builds semicolon-separated key=value pairs ending in a semicolon, for example
     * "sdk=…;screenSize=1920*1080;…;rn=…;", where screenSize is width*height.
     */
    private String getXClient(Context context) {
        String x_client = "";
        x_client += "sdk=" + SystemUtil.getSDK();
        // The second argument to getScreenHeight is passed as true.
        x_client += ";screenSize=" + WindowUtil.getScreenWidth(context) + "*" + WindowUtil.getScreenHeight(context, true);
        x_client += ";type=" + SystemUtil.getPhoneModel();
        x_client += ";imei=" + SystemUtil.getIMEI(context);
        x_client += ";imsi=" + SystemUtil.getIMSI(context);
        x_client += ";cell_id=" + SystemUtil.getNetWorkBaseStation();
        x_client += ";version=" + SystemUtil.getCbcVersionName(context);
        x_client += ";mac=" + SystemUtil.getMacAddress(context);
        x_client += ";rootPath=" + SystemUtil.getRootPath(context);
        x_client += ";rn=" + SystemUtil.getRandomNumber();
        x_client += ";";
        return x_client;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String xclient = getXClient(context);
        // header() replaces any header of the same name, and ControllerApplication.mSessionId is
        // read at request time, so a session change applies to the next request.
        return chain.proceed(chain.request().newBuilder().header("X-Client", xclient)
                .header("sessionId", ControllerApplication.mSessionId).build());
    }
}
