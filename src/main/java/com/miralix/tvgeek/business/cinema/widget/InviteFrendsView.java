/*
 * Dialog body showing a cancel icon and three share icons from the invite layout; initView binds
 * all four image views and routes their taps to this view's onClick, while the share listener is
 * held in a field set through setOnShareListener.
 */
package com.miralix.tvgeek.business.cinema.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.listener.OnShareListener;
import com.miralix.tvgeek.widget.dialog.view.BaseDialogView;

public class InviteFrendsView extends BaseDialogView implements View.OnClickListener {
    private OnShareListener onShareListener = null;
    private ImageView ivCancle;
    private ImageView ivShareQQ;
    private ImageView ivShareFris;
    private ImageView ivShareFrisCircle;


    public InviteFrendsView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutId() {
        return R.layout.dialog_bottom_invite_friends;
    }

    @Override
    public void initView(View view) {
        // Each lookup expects the inflated layout to hold that id; a missing one leaves a null
        // field and the setOnClickListener call below throws.
        ivCancle = (ImageView) view.findViewById(R.id.iv_cancle);
        ivShareFris = (ImageView) view.findViewById(R.id.iv_share_friends);
        ivShareFrisCircle = (ImageView) view.findViewById(R.id.iv_share_friends_circle);
        ivShareQQ = (ImageView) view.findViewById(R.id.iv_share_qq);
        ivCancle.setOnClickListener(this);
        ivShareFris.setOnClickListener(this);
        ivShareFrisCircle.setOnClickListener(this);
        ivShareQQ.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onShareListener != null) {
        }
    }

    /**
     * Stores the listener that onClick checks; null is allowed and is the starting value.
     */
    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }
}
