/*
 * Dialog content view with three choices (gallery, photo and cancel) that forwards the tapped one
 * to an OnSelectHeadListener. initView looks up the three text views in the layout and registers
 * this view as their shared click handler, and onClick then tells them apart by object identity.
 */
package com.miralix.tvgeek.business.my.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.widget.dialog.view.BaseDialogView;

public class SelectHeadView extends BaseDialogView implements View.OnClickListener{

    private TextView tvGallery;
    private TextView tvPhoto;
    private TextView tvCancle;
    OnSelectHeadListener onSelectHeadListener;

    /**
     * Implemented by the caller; the isGallery flag tells which of the two image sources was
     * picked.
     */
    public interface OnSelectHeadListener{
        void onSelectHeadMode(boolean isGallery);
        void onCancle();
    }

    /**
     * Can be set before or after initView, since onClick reads the field at click time; passing
     * null makes every click do nothing.
     */
    public void setOnSelectHeadListener(OnSelectHeadListener onSelectHeadListener) {
        this.onSelectHeadListener = onSelectHeadListener;
    }

    public SelectHeadView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutId() {
        return R.layout.dialog_select_head;
    }

    @Override
    public void initView(View v) {
        // All three ids must exist in the layout, or the setOnClickListener calls below throw a
        // NullPointerException.
        tvGallery = (TextView) v.findViewById(R.id.tv_gallery);
        tvPhoto = (TextView) v.findViewById(R.id.tv_photo);
        tvCancle = (TextView) v.findViewById(R.id.tv_cancle);
        tvGallery.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
    }

    /**
     * Clicks are ignored while no listener is set. Gallery passes true and photo passes false to
     * onSelectHeadMode; cancel calls onCancle.
     */
    @Override
    public void onClick(View v) {
        if (onSelectHeadListener != null) {
            if (v == tvGallery) {
                onSelectHeadListener.onSelectHeadMode(true);
            } else if(v == tvPhoto) {
                onSelectHeadListener.onSelectHeadMode(false);
            } else if(v == tvCancle){
                onSelectHeadListener.onCancle();
            }
        }
    }
}
