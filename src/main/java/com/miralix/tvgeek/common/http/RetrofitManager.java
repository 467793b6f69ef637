/*
 * Holds one shared OkHttpClient and a base URL in static fields and builds Retrofit service
 * proxies on top of them. init should run before createService(Class) so the URL and the
 * configured client are in place; otherwise createService falls back to a bare OkHttpClient. Every
 * createService call builds a new Retrofit with Gson conversion and an RxJava2 adapter.
 * createDLService builds one without the shared client.
 */
package com.miralix.tvgeek.common.http;

import android.content.Context;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.http.cache.Httpcache;
import com.miralix.tvgeek.common.http.interceptor.HttpCacheInterceptor;
import com.miralix.tvgeek.common.http.interceptor.HttpHeaderInterceptor;
import com.miralix.tvgeek.common.http.interceptor.HttpLogInterceptor;
import com.miralix.tvgeek.common.util.SystemUtil;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

/**
 * Retrofit的管理类
 */
public class RetrofitManager {

    /**
     * 超时时间，单位秒
     */
    public static final int DEFAULT_TIMEOUT = 100;

    /**
     * 共用的OKHttpClient对象
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * Base address of the module's API, from the tvgeek_api_base setting (read in init)
     */
    private static String sBaseUrl;

    /**
     * 创建单例
     */
    public static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, so class initialization
         * creates the instance lazily. The fields that init configures are static, so all callers
         * share them.
         */
        public static volatile RetrofitManager INSTANCE = new RetrofitManager();
    }

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化OKHttpClient，调试包额外添加日志拦截器
     */
    public void init(Context context) {
        // The cache and the interceptors receive the application context rather than the caller's
        // context. If it is null, neither field is set.
        Context app = context.getApplicationContext();
        if (null != app) {
            sBaseUrl = app.getString(R.string.tvgeek_api_base);
            // Debug builds add the log interceptor and run the header interceptor before the cache
            // interceptor; release builds run cache before header. Application interceptors run in
            // the order they are added, and each of the three timeouts is 100 seconds.
            mOkHttpClient = SystemUtil.isApkInDebug(app) ?
                    new OkHttpClient.Builder()
                            .cache(Httpcache.getHttpCache(app))
                            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(new HttpHeaderInterceptor(app))
                            .addInterceptor(new HttpCacheInterceptor(app))
                            .addInterceptor(new HttpLogInterceptor())
                            .build()
                    : new OkHttpClient.Builder()
                    .cache(Httpcache.getHttpCache(app))
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(new HttpCacheInterceptor(app))
                    .addInterceptor(new HttpHeaderInterceptor(app))
                    .build();
        }
    }


    /**
     * 创建服务
     */
    public static <T> T createService(Class<T> service) {
        //创建网络请求接口实例
        return createService(service, sBaseUrl);
    }

    public static <T> T createService(Class<T> service, String url) {
        // When init has not run, this creates a default client with no cache, no interceptors and
        // no 100-second timeouts; a later init call replaces it.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mOkHttpClient)
                .build();
        //创建网络请求接口实例
        return retrofit.create(service);
    }

    /**
     * 创建一个用于下载的service
     */
    public static <T> T createDLService(Class<T> service, String url) {
        // Scalars is registered before Gson so String and primitive bodies are converted as plain
        // text. No client or call adapter is set, so Retrofit's default client and Call adapter
        // are used.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //创建网络请求接口实例
        return retrofit.create(service);
    }

}
