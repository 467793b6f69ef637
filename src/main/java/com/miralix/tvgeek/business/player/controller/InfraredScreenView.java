/*
 * Shows a small panel with two tappable labels that report user actions to an
 * OnMediaContrlListener. One requests a device change and the other a sync with server type 1. It
 * holds no playback state and does nothing until a listener is set.
 */
package com.miralix.tvgeek.business.player.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.player.OnMediaContrlListener;

public class InfraredScreenView extends FrameLayout implements View.OnClickListener {

    private Context mContext;

    private TextView tvSync;
    private TextView tvChangeControl;

    //监听
    private OnMediaContrlListener onMediaContrlListener;

    public InfraredScreenView(@NonNull Context context) {
        this(context, null);
    }

    public InfraredScreenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfraredScreenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        // The layout is inflated into this view, so the two labels are found as its own children.
        View mediaView = LayoutInflater.from(mContext).inflate(R.layout.mediacontroller_infrared_screen, this);

        tvChangeControl = mediaView.findViewById(R.id.tv_change_control);
        tvSync = mediaView.findViewById(R.id.tv_sync);

        tvChangeControl.setOnClickListener(this);
        tvSync.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps made before setOnMediaContrlListener are dropped.
        if (onMediaContrlListener != null) {
            if (v == tvChangeControl) {
                onMediaContrlListener.onChangeEquipment();
            } else if (v == tvSync) {
                // Sends server type 1, unlike the sync icon on IJKMediaController, which sends 0.
                onMediaContrlListener.onSyncServer(1);
            }
        }
    }

    public void setOnMediaContrlListener(OnMediaContrlListener onMediaContrlListener) {
        this.onMediaContrlListener = onMediaContrlListener;
    }
}
