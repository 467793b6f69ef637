package com.miralix.tvgeek.common.http;

import android.content.Context;

import com.miralix.tvgeek.common.http.cache.Httpcache;
import com.miralix.tvgeek.common.http.interceptor.HttpCacheInterceptor;
import com.miralix.tvgeek.common.http.interceptor.HttpHeaderInterceptor;
import com.miralix.tvgeek.common.http.interceptor.HttpLogInterceptor;
import com.miralix.tvgeek.common.util.SystemUtil;

import e.x;

import g.a.a.h;
import g.b.a.a_2;
import g.b.b.c_2;
import g.n;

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
    private static x mOkHttpClient;

    /**
     * 创建单例
     */
    public static class SingletonHolder {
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
        Context app = context.getApplicationContext();
        if (null != app) {
            mOkHttpClient = SystemUtil.isApkInDebug(app) ?
                    new x.a_2()
                            .a(Httpcache.getHttpCache(app))
                            .a(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                            .b(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                            .c(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                            .a(true)
                            .a(new HttpHeaderInterceptor(app))
                            .a(new HttpCacheInterceptor(app))
                            .a(new HttpLogInterceptor())
                            .a()
                    : new x.a_2()
                    .a(Httpcache.getHttpCache(app))
                    .a(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .b(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .c(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .a(true)
                    .a(new HttpCacheInterceptor(app))
                    .a(new HttpHeaderInterceptor(app))
                    .a();
        }
    }


    /**
     * 创建服务
     */
    public static <T> T createService(Class<T> service) {
        //创建网络请求接口实例
        return createService(service, "http://100.100.16.50/");
    }

    public static <T> T createService(Class<T> service, String url) {
        if (mOkHttpClient == null) {
            mOkHttpClient = new x();
        }
        n retrofit = new n.a_2()
                .a(url)
                .a(a_2.a())
                .a(h.a())
                .a(mOkHttpClient)
                .a();
        //创建网络请求接口实例
        return retrofit.a(service);
    }

    /**
     * 创建一个用于下载的service
     */
    public static <T> T createDLService(Class<T> service, String url) {
        n retrofit = new n.a_2()
                .a(url)
                .a(c_2.a())
                .a(a_2.a())
                .a();
        //创建网络请求接口实例
        return retrofit.a(service);
    }

}
