/*
 * Fits onErrorResumeNext: replaces any upstream error with the ExceptionCallback built by
 * ExceptionHandler, so subscribers always see that type.
 */
package com.miralix.tvgeek.common.http.transformers;

import com.miralix.tvgeek.common.http.exception.ExceptionHandler;

import io.reactivex.functions.Function;

public class HttpResultFunc<T> implements Function<Throwable, io.reactivex.Observable<T>> {

    @Override
    public io.reactivex.Observable<T> apply(Throwable throwable) {
        return io.reactivex.Observable.error(ExceptionHandler.handleException(throwable));
    }
}
