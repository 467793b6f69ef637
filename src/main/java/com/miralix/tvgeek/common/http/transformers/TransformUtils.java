package com.miralix.tvgeek.common.http.transformers;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.miralix.tvgeek.common.http.DialogUtils;

import d.a.d.a_2;
import d.a.f_2;
import d.a.g_2;
import d.a.h_2;

/**
 * Rx 网络线程切换
 */
public class TransformUtils {

    /**
     * 网络请求后 主线程中回调
     */
    public static <T> h_2<T, T> toMainThread() {
        return new h_2<T, T>() {
            @Override
            public g_2<T> apply(f_2<T> upstream) {
                return upstream.c(d.a.i.a_2.b())
                        .b(d.a.i.a_2.b())
                        .a(d.a.a.b.a_2.a());
            }
        };
    }

    /**
     * 显示对话框
     */
    public static <T> h_2<T, T> showDialog(final Context context) {
        //弹窗
        return showDialog(context, "");
    }

    /**
     * 弹窗带提示
     */
    public static <T> h_2<T, T> showDialog(final Context context, final String message) {
        //弹窗
        final DialogUtils dialogUtils = new DialogUtils();
        // The dialog shows as soon as this method runs, before any subscription. It is dismissed
        // only from the action given to upstream.a, so a transformer that is never applied leaves
        // it open.
        dialogUtils.show(context, message);

        return new h_2<T, T>() {
            @Override
            public g_2<T> apply(f_2<T> upstream) {
                // Every stream this transformer is applied to shares one dialogUtils.
                g_2<T> flowable = upstream.a(new a_2() {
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
    public static <T> h_2<T, T> showDialog(final Context context, @LayoutRes final int view) {
        //弹窗
        final DialogUtils dialogUtils = new DialogUtils();
        // Same show-then-dismiss rule as the message variant, using the given layout.
        dialogUtils.show(context, view);

        return new h_2<T, T>() {
            @Override
            public g_2<T> apply(f_2<T> upstream) {
                g_2<T> flowable = upstream.a(new a_2() {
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
