/*
 * Reusable ObservableTransformers for use with compose. toMainThread runs the upstream on the io
 * scheduler and delivers results on the Android main thread. The showDialog overloads show a
 * loading dialog as soon as they are called, which is when compose builds the chain, not at
 * subscription. They then dismiss it in doFinally once the stream completes, fails or is disposed.
 * Each showDialog call creates its own DialogUtils, so separate calls never share a dialog.
 */
package com.miralix.tvgeek.common.http.transformers;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.miralix.tvgeek.common.http.DialogUtils;

import io.reactivex.functions.Action;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Rx 网络线程切换
 */
public class TransformUtils {

    /**
     * 网络请求后 主线程中回调
     */
    public static <T> ObservableTransformer<T, T> toMainThread() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Both subscription and disposal run on io. Only downstream callbacks move to the
                // main thread, so observeOn must stay last.
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 显示对话框
     */
    public static <T> ObservableTransformer<T, T> showDialog(final Context context) {
        //弹窗
        return showDialog(context, "");
    }

    /**
     * 弹窗带提示
     */
    public static <T> ObservableTransformer<T, T> showDialog(final Context context, final String message) {
        //弹窗
        final DialogUtils dialogUtils = new DialogUtils();
        // The dialog appears here, before any subscription, so a transformer built but never
        // subscribed leaves it showing.
        dialogUtils.show(context, message);

        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // doFinally runs once after onComplete, onError or disposal, so the dialog closes
                // on every way the stream ends.
                ObservableSource<T> flowable = upstream.doFinally(new Action() {
                    @Override
                    public void run() {
                        dialogUtils.dismiss();

                    }
                });

                return flowable;
            }
        };
    }

    /**
     * 弹窗使用自定义布局
     */
    public static <T> ObservableTransformer<T, T> showDialog(final Context context, @LayoutRes final int view) {
        //弹窗
        final DialogUtils dialogUtils = new DialogUtils();
        // Same timing as the message overload, but with a custom layout resource.
        dialogUtils.show(context, view);

        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Dismissal mirrors the message overload and runs once at termination or disposal.
                ObservableSource<T> flowable = upstream.doFinally(new Action() {
                    @Override
                    public void run() {
                        dialogUtils.dismiss();

                    }
                });

                return flowable;
            }
        };
    }

}
