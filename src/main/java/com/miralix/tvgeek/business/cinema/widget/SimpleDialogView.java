/*
 * Confirm/cancel dialog body: the caller sets a message and an action code. A tap on confirm
 * returns that code to the listener, so the listener can tell which action was confirmed, while
 * cancel calls onCancle with no arguments.
 */
package com.miralix.tvgeek.business.cinema.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.listener.OnSimpleDialogListener;
import com.miralix.tvgeek.widget.dialog.view.BaseDialogView;

public class SimpleDialogView extends BaseDialogView implements View.OnClickListener {
    private OnSimpleDialogListener simpleDialogListener;
    private TextView tvMessage;
    private TextView btnCancle;
    private TextView btnConfirm;
    /**
     * Action code handed back on confirm; it is 0 until setAction is called.
     */
    private int mCurrentAction;

    public SimpleDialogView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutId() {
        return R.layout.dialog_simple_view;
    }

    @Override
    public void initView(View view) {
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        btnConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        btnCancle = (TextView) view.findViewById(R.id.tv_cancle);
        btnConfirm.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
    }

    public void setMessage(String message) {
        // Ignored before initView binds tvMessage and for null or empty text, leaving the previous
        // message shown.
        if (tvMessage != null && !TextUtils.isEmpty(message))
            tvMessage.setText(message);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, both taps are ignored.
        if (simpleDialogListener != null) {
            if (v == btnCancle) simpleDialogListener.onCancle();
            else if (v == btnConfirm) simpleDialogListener.onConfirm(mCurrentAction);
        }
    }

    /**
     * The value is read only at tap time, so the latest call before confirm wins.
     */
    public void setAction(int action) {
        mCurrentAction = action;
    }

    public void setSimpleDialogListener(OnSimpleDialogListener listener) {
        this.simpleDialogListener = listener;
    }
}
