/*
 * Dialog body telling the user they are leaving a room, with a message line and two choices: quit
 * now or quit after a while. setType or setMessage fills in the text, and taps on the two choices
 * are forwarded to the quit-room listener; with no listener set, taps are ignored.
 */
package com.miralix.tvgeek.business.cinema.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.widget.dialog.view.BaseDialogView;

public class QuitRoomView extends BaseDialogView implements View.OnClickListener {

    private TextView tvQuit, tvWait;
    private TextView tvMessage;

    private int mType;

    public QuitRoomView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutId() {
        return R.layout.dialog_bottom_quit_room;
    }

    @Override
    public void initView(View view) {
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvQuit = (TextView) view.findViewById(R.id.tv_quit);
        tvWait = (TextView) view.findViewById(R.id.tv_wait);
        tvQuit.setOnClickListener(this);
        tvWait.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnQuitRoomListener != null) {
            if (v == tvQuit) mOnQuitRoomListener.onQuitImmediately();
            else if (v == tvWait) mOnQuitRoomListener.onQuitWhile();
        }
    }

    /**
     * Type 1 selects the host-closed-room text; every other value, such as 0 or 2, selects the
     * kicked-by-host text. The type itself is kept in mType.
     */
    public void setType(int type) {
        mType = type;
        String message = type == 1 ?
                "房主关闭房间" : "你被房主踢出房间";
        setMessage(message);
    }

    /**
     * Does nothing before initView has bound tvMessage, or when the message is null or empty, so
     * the text already shown stays as is.
     */
    public void setMessage(String message) {
        if (tvMessage != null && !TextUtils.isEmpty(message))
            tvMessage.setText(message);
    }

    private OnQuitRoomListener mOnQuitRoomListener = null;

    public void setOnQuitRoomListener(OnQuitRoomListener listener) {
        mOnQuitRoomListener = listener;
    }

    public interface OnQuitRoomListener {
        void onQuitImmediately();

        void onQuitWhile();
    }


}
