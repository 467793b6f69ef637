/*
 * Dialog body for reporting a user, with five reason check boxes, a report button and a close
 * icon. The reported user's id is set beforehand through setReportUserId. A tap on the button
 * collects the checked reasons as numbered ids and passes them, with that user id, to the report
 * listener. With nothing checked, a toast asks for a reason instead.
 */
package com.miralix.tvgeek.business.cinema.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.listener.OnReportListener;
import com.miralix.tvgeek.common.util.Toastkeeper;
import com.miralix.tvgeek.widget.customview.SelectorButton;
import com.miralix.tvgeek.widget.dialog.view.BaseDialogView;

import java.util.ArrayList;
import java.util.List;

public class ReportUserView extends BaseDialogView implements View.OnClickListener {
    private ImageView ivCancle;
    private SelectorButton btnReport;
    private List<CheckBox> checkBoxs;
    private String mUserId;


    public ReportUserView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutId() {
        return R.layout.dialog_bottom_report_user;
    }

    @Override
    public void initView(View view) {
        btnReport = (SelectorButton) view.findViewById(R.id.btn_report);
        ivCancle = (ImageView) view.findViewById(R.id.iv_cancle);
        // List order fixes the reason ids: the box at index i reports id i + 1, so the order of
        // these adds must match the reason numbering.
        checkBoxs = new ArrayList<>();
        checkBoxs.add((CheckBox) view.findViewById(R.id.cb_reason1));
        checkBoxs.add((CheckBox) view.findViewById(R.id.cb_reason2));
        checkBoxs.add((CheckBox) view.findViewById(R.id.cb_reason3));
        checkBoxs.add((CheckBox) view.findViewById(R.id.cb_reason4));
        checkBoxs.add((CheckBox) view.findViewById(R.id.cb_reason5));
        btnReport.setOnClickListener(this);
        ivCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener both taps are ignored, which also keeps sendReports from running with
        // a null listener.
        if (mOnReportListener != null) {
            if (v == ivCancle) mOnReportListener.onCloseDialog();
            else if (v == btnReport) {
                sendReports();
            }
        }

    }

    private void sendReports() {
        List<Integer> rIds = new ArrayList<>();
        for (int i = 0; i < checkBoxs.size(); i++) {
            CheckBox checkBox = checkBoxs.get(i);
            String text = checkBox.getText().toString();
            // Ids are one-based list positions; with the second and fifth boxes checked, rIds
            // becomes [2, 5].
            if (checkBox.isChecked()) rIds.add(i + 1);
        }

        // mUserId is passed as set, or as null when setReportUserId was never called.
        if (rIds.size() > 0) mOnReportListener.onReportReasonIds(mUserId, rIds);
        else {
            Toastkeeper.getInstance().createBuilder(mDialogContext)
                    .setMessage("请选择要举报的原因！").show();
        }
    }

    private OnReportListener mOnReportListener = null;

    public void setOnReportListener(OnReportListener listener) {
        mOnReportListener = listener;
    }

    public void setReportUserId(String userId) {
        mUserId = userId;
    }
}
