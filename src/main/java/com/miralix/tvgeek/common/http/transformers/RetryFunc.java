/*
 * Fits retryWhen: each upstream error either resubscribes after a fixed delay or is passed on,
 * ending the stream. UnknownHostException is never retried.
 */
package com.miralix.tvgeek.common.http.transformers;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * 异常重发
 */
public class RetryFunc implements Function<io.reactivex.Observable<Throwable>, ObservableSource<?>> {

    /**
     * Counts every error this instance has seen and is never reset, so one shared instance spends
     * a single retry budget across subscriptions.
     */
    private int retryCount = 0;
    private int retryCountMax = 5; //最大重试次数
    private int retryDelaySeconds = 1;

    public RetryFunc() {
        super();
    }

    public RetryFunc(int second, int count) {
        this.retryDelaySeconds = second;
        this.retryCountMax = count;
    }


    @Override
    public ObservableSource<?> apply(io.reactivex.Observable<Throwable> errors) {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                // A host that cannot be resolved fails at once.
                if (throwable instanceof UnknownHostException) {
                    return io.reactivex.Observable.error(throwable);
                }
                // Pre-increment means with the default max of 5, errors one to five each schedule
                // a retry and the sixth is passed on, giving up to six subscriptions.
                if (++retryCount <= retryCountMax) {
                    // The timer's single emission tells retryWhen to resubscribe after
                    // retryDelaySeconds.
                    return io.reactivex.Observable.timer(retryDelaySeconds, TimeUnit.SECONDS);
                }
                return io.reactivex.Observable.error(throwable);
            }
        });
    }
}
