package com.miralix.tvgeek.common.http.interceptor;

import android.content.Context;

import com.miralix.tvgeek.common.util.NetWorkUtil;

import e.aa;
import e.ac;
import e.d_2;
import e.u;

public class HttpCacheInterceptor implements u {

    Context context;

    public HttpCacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public ac intercept(u.a_2 chain) {
        aa request = chain.a();
        // Connectivity is checked again after the call, so a change in between can pair the
        // rebuilt request with the online headers.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            request = request.e().a(d_2.b).b();
        }

        ac response = chain.a(request);
        if (NetWorkUtil.isNetworkConnected(context)) {
            int maxAge = 60;
            // read from cache for 1 minute
            return response.i()
                    .b("Pragma")
                    .b("Cache-Control")
                    .a("Cache-Control", "public, max-age=" + maxAge)
                    .a();
        } else {
            // 60 * 60 * 6 = 21600 seconds.
            int maxStale = 60 * 60 * 6;
            // tolerate 6-hours stale
            return response.i()
                    .b("Pragma")
                    .b("Cache-Control")
                    .a("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .a();
        }
    }
}
