/*
 * Dialog content view that shows one line of notification text, found in its layout by initView
 * and set through setMessage.
 */
package com.miralix.tvgeek.business.my.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.widget.dialog.view.BaseDialogView;

/**
 *
 *   类描述：顶部通知消息
 */

public class NotifyView extends BaseDialogView {

    private TextView tvWatch;
    private TextView tvNotifyMessage;

    public NotifyView(@NonNull Context context) {
        super(context);

    }

    @Override
    public void initView(View v) {
        tvNotifyMessage = (TextView) v.findViewById(R.id.tv_notify_message);
    }

    public void setMessage(String message) {
        // A message set before initView has found the text view is dropped, because the field is
        // still null.
        if (tvNotifyMessage != null) {
            tvNotifyMessage.setText(message);
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.dialog_notify_message;
    }
}
