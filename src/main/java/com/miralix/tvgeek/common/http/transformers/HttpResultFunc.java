package com.miralix.tvgeek.common.http.transformers;

import com.miralix.tvgeek.common.http.exception.ExceptionHandler;

import d.a.d.f_2;

public class HttpResultFunc<T> implements f_2<Throwable, d.a.f_2<T>> {

    /**
     * Every error is first converted by ExceptionHandler into an ExceptionCallback.
     */
    @Override
    public d.a.f_2<T> apply(Throwable throwable) {
        return d.a.f_2.a(ExceptionHandler.handleException(throwable));
    }
}
