package com.miralix.tvgeek.common.http.transformers;

import d.a.d.f_2;
import d.a.g_2;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * 异常重发
 */
public class RetryFunc implements f_2<d.a.f_2<Throwable>, g_2<?>> {

    private int retryCount = 0;
    private int retryCountMax = 5; //最大重试次数
    private int retryDelaySeconds = 1000;

    public RetryFunc() {
        super();
    }

    /**
     * second is used with TimeUnit.SECONDS below.
     */
    public RetryFunc(int second, int count) {
        this.retryDelaySeconds = second;
        this.retryCountMax = count;
    }


    @Override
    public g_2<?> apply(d.a.f_2<Throwable> errors) {
        return errors.a(new f_2<Throwable, g_2<?>>() {
            @Override
            public g_2<?> apply(Throwable throwable) {
                // UnknownHostException skips the counter and is passed on at once, never delayed.
                if (throwable instanceof UnknownHostException) {
                    return d.a.f_2.a(throwable);
                }
                // With retryCountMax 5, failures 1 through 5 take the delayed branch and the sixth
                // is passed on. The counter belongs to this instance.
                if (++retryCount <= retryCountMax) {
                    return d.a.f_2.b(retryDelaySeconds, TimeUnit.SECONDS);
                }
                return d.a.f_2.a(throwable);
            }
        });
    }
}
