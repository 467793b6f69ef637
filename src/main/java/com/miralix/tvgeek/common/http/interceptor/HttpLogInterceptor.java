/*
 * Logs one line before passing the request on and one after the answer, with the code and the
 * elapsed whole milliseconds. The nanoTime difference is divided by 1,000,000, so 2,500,000 ns
 * shows as 2ms. If proceed throws, only the first line appears.
 */
package com.miralix.tvgeek.common.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and the code and time of its answer (debug builds only).
 */
public class HttpLogInterceptor implements Interceptor {

    private static final String TAG = "HTTP";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        return response;
    }
}
