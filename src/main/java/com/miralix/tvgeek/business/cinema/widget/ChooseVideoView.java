/*
 * Dialog body offering two choices that turns a tap on either text view into a numeric type for
 * the registered listener; a tap made before a listener is set is dropped.
 */
package com.miralix.tvgeek.business.cinema.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.widget.dialog.view.BaseDialogView;

/**
 * 热门/最新
 */
public class ChooseVideoView extends BaseDialogView implements View.OnClickListener {
    private TextView tvLast, tvHot;
    private OnChooseTypeListener onChooseTypeListener;

    public ChooseVideoView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutId() {
        return R.layout.dialog_choose_video_type;
    }

    @Override
    public void initView(View view) {
        tvLast = ((TextView) view.findViewById(R.id.tv_last));
        tvHot = ((TextView) view.findViewById(R.id.tv_hot));

        tvLast.setOnClickListener(this);
        tvHot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onChooseTypeListener != null) {
            // tvLast maps to 1; any other clicked view, which here can only be tvHot, maps to 2.
            onChooseTypeListener.onChooseType(v == tvLast ? 1 : 2);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes later taps do nothing.
     */
    public void setOnChooseTypeListener(OnChooseTypeListener onChooseTypeListener) {
        this.onChooseTypeListener = onChooseTypeListener;
    }

    public interface OnChooseTypeListener {
        void onChooseType(int type);
    }
}
