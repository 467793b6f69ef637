/*
 * Dialog body shown after a report, offering a close icon and a completion button; each tap goes
 * to the matching OnReportListener callback, and taps are ignored until setOnReportListener
 * supplies a non-null listener.
 */
package com.miralix.tvgeek.business.cinema.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.listener.OnReportListener;
import com.miralix.tvgeek.widget.customview.SelectorButton;
import com.miralix.tvgeek.widget.dialog.view.BaseDialogView;

public class ReportCompletedView extends BaseDialogView implements View.OnClickListener {

    private SelectorButton btnReportCompleted;
    private ImageView ivCancle;

    public ReportCompletedView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutId() {
        return R.layout.dialog_bottom_report_completed;
    }

    @Override
    public void initView(View view) {
        btnReportCompleted = (SelectorButton) view.findViewById(R.id.btn_report_completed);
        ivCancle = (ImageView) view.findViewById(R.id.iv_cancle);
        btnReportCompleted.setOnClickListener(this);
        ivCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close icon maps to onCloseDialog and the button to onReportCompleted; the listener's
        // reason-id callback is not called from here.
        if (mOnReportListener != null) {
            if (v == ivCancle) mOnReportListener.onCloseDialog();
            else if (v == btnReportCompleted) mOnReportListener.onReportCompleted();
        }
    }

    private OnReportListener mOnReportListener = null;

    /**
     * Takes the same listener type as the user-report dialog, so one handler can serve both.
     */
    public void setOnReportListener(OnReportListener listener) {
        mOnReportListener = listener;
    }

}
