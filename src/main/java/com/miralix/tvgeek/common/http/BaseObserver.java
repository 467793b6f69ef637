package com.miralix.tvgeek.common.http;

import android.util.Log;

import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.exception.ExceptionHandler;

import d.a.b.b_2;
import d.a.i_2;

public abstract class BaseObserver<T> implements i_2<T> {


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
    public void onSubscribe(b_2 d) {
        onSubscribed(d);
    }

    /**
     * 订阅时回调
     */
    public void onSubscribed(b_2 d) {

    }

    @Override
    public void onComplete() {
        onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        ExceptionCallback exceptionCallback = ExceptionHandler.handleException(e);
        Log.e(TAG, "异常code：" + exceptionCallback.getCode());
        onfailed(exceptionCallback);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}
