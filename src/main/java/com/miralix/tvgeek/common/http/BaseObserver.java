/*
 * Adapts RxJava's Observer callbacks to simpler hooks: each emitted item goes to onSuccess,
 * completion to onCompleted and subscription to onSubscribed. Any error is first converted by
 * ExceptionHandler into an ExceptionCallback, logged with its code, then passed to onfailed.
 * Subclasses must implement onSuccess; the other hooks do nothing by default.
 */
package com.miralix.tvgeek.common.http;

import android.util.Log;

import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.exception.ExceptionHandler;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public abstract class BaseObserver<T> implements Observer<T> {


    /**
     * 请求完成的时候会回调
     */
    protected void onCompleted() {

    }

    /**
     * 请求失败的时候会回调
     * <p>
     * 这里可以弹出提示信息
     */
    protected void onfailed(ExceptionCallback callback) {
    }

    /**
     * 请求成功的时候会回调
     */
    protected abstract void onSuccess(T t);

    public static final String TAG = "HTTP_ERROR";

    @Override
    public void onSubscribe(Disposable d) {
        onSubscribed(d);
    }

    /**
     * 订阅时回调
     */
    public void onSubscribed(Disposable d) {

    }

    @Override
    public void onComplete() {
        onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        // Both the log line and onfailed read the converted callback, so handleException has to
        // return a non-null value here.
        ExceptionCallback exceptionCallback = ExceptionHandler.handleException(e);
        Log.e(TAG, "异常code：" + exceptionCallback.getCode());
        onfailed(exceptionCallback);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}
