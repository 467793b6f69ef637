/*
 * OkHttp interceptor that picks a caching policy from connectivity. Offline requests are forced to
 * use the cache, and responses get Cache-Control headers rewritten so the OkHttp cache can store
 * and reuse them.
 */
package com.miralix.tvgeek.common.http.interceptor;

import android.content.Context;

import com.miralix.tvgeek.common.util.NetWorkUtil;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.CacheControl;
import java.io.IOException;

import okhttp3.Interceptor;

public class HttpCacheInterceptor implements Interceptor {

    Context context;

    public HttpCacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // With FORCE_CACHE, OkHttp never goes to the network and answers with a 504 when nothing
        // is cached.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }

        Response response = chain.proceed(request);
        // Connectivity is checked again after the call, so a network change during the request
        // selects the other header set.
        if (NetWorkUtil.isNetworkConnected(context)) {
            int maxAge = 60;
            // read from cache for 1 minute
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .build();
        } else {
            // 60 × 60 × 6 = 21600 seconds, allowing a cached response up to six hours past its
            // freshness.
            int maxStale = 60 * 60 * 6;
            // tolerate 6-hours stale
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }
    }
}
