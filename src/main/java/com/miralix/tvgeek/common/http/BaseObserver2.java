package com.miralix.tvgeek.common.http;

import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.exception.ExceptionHandler;
import com.miralix.tvgeek.common.http.exception.ServerException;

import d.a.b.b_2;
import d.a.i_2;

public abstract class BaseObserver2 implements i_2<BaseResponse2> {
    protected void onCompleted() {
    }

    protected void onfailed(ExceptionCallback callback) {
    }

    protected abstract void onSuccess(BaseResponse2 value);

    public static final String TAG = "HTTP_ERROR2";

    @Override
    public void onSubscribe(b_2 d) {
        onSubscribed(d);
    }

    public void onSubscribed(b_2 d) {

    }

    @Override
    public void onComplete() {
        onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        onfailed(ExceptionHandler.handleException(e));
    }

    @Override
    public void onNext(BaseResponse2 value) {
        if (value.code.equals("100")) {
            onSuccess(value);
        } else {
            onfailed(ExceptionHandler.handleException(new ServerException(value.code, value.msg)));
        }

    }
}
