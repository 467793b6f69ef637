/*
 * Shows a centred loading dialog through BaseDialogFragment, built from the default loading
 * layout, a given layout or a given view. It keeps the returned delegate so dismiss can close the
 * dialog later. Touching outside the dialog does not cancel it.
 */
package com.miralix.tvgeek.common.http;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;
import com.miralix.tvgeek.widget.dialog.widget.BaseDialogFragment;

/**
 * 展示网络加载对话框的工具类
 */
public class DialogUtils {
    private BaseDialogDelegate dialogDelegate = null;

    /**
     * Passing an empty message leaves the layout's own text in place.
     */
    public void show(Context context) {
        show(context, "");
    }

    public void show(Context context, @LayoutRes int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        show(context, inflater.inflate(layoutId, null));
    }

    public void show(Context context, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View loadingView = inflater.inflate(R.layout.dialog_http_loading, null);
        if (!TextUtils.isEmpty(message)) {
            TextView textView = loadingView.findViewById(R.id.tv_loading_message);
            textView.setText(message);
        }
        show(context, loadingView);
    }

    /**
     * Only an Activity context shows anything; any other context returns silently and leaves
     * dialogDelegate as it was. Each successful call replaces the stored delegate, so dismiss
     * closes only the latest dialog.
     */
    public void show(Context context, View contentView) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null) {
                dialogDelegate = BaseDialogFragment.newInstance().creatBuilder(context)
                        .setGravity(Gravity.CENTER)
                        .setContentView(contentView)
                        .setCancelOutsideTouch(false).show();
            }
        }
    }

    /**
     * Does nothing if no dialog has been shown yet.
     */
    public void dismiss() {
        if (dialogDelegate != null) {
            dialogDelegate.dismiss();
        }
    }
}
