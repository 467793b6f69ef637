/*
 * Observer for responses with no data payload. It treats the code "100" as success and turns every
 * other code into a ServerException built from code and msg. That exception goes through the same
 * ExceptionHandler path as transport errors, so callers handle both kinds in onfailed.
 */
package com.miralix.tvgeek.common.http;

import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.exception.ExceptionHandler;
import com.miralix.tvgeek.common.http.exception.ServerException;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public abstract class BaseObserver2 implements Observer<BaseResponse2> {
    protected void onCompleted() {
    }

    protected void onfailed(ExceptionCallback callback) {
    }

    protected abstract void onSuccess(BaseResponse2 value);

    public static final String TAG = "HTTP_ERROR2";

    @Override
    public void onSubscribe(Disposable d) {
        onSubscribed(d);
    }

    public void onSubscribed(Disposable d) {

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
        // A non-success code does not end the stream, so onCompleted can still run after onfailed
        // when the source completes.
        if (value.code.equals("100")) {
            onSuccess(value);
        } else {
            onfailed(ExceptionHandler.handleException(new ServerException(value.code, value.msg)));
        }

    }
}
