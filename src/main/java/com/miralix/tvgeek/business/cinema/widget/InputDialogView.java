/*
 * Dialog body with a text field and a send button: a tap on the button reads the field, hands its
 * text to the registered listener and then empties the field for the next message.
 */
package com.miralix.tvgeek.business.cinema.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.widget.customview.SelectorButton;
import com.miralix.tvgeek.widget.customview.SelectorEditText;
import com.miralix.tvgeek.widget.dialog.view.BaseDialogView;

public class InputDialogView extends BaseDialogView implements View.OnClickListener {
    private OnInputListener onInputListener;
    private SelectorEditText etMessage;

    public InputDialogView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutId() {
        return R.layout.dialog_input_view;
    }

    @Override
    public void initView(View view) {
        etMessage = ((SelectorEditText) findViewById(R.id.et_message));
        SelectorButton btnSendMessage = (SelectorButton) findViewById(R.id.btn_send);
        btnSendMessage.setOnClickListener(this);

        // Makes the field focusable in both touch and non-touch modes and asks for focus at once,
        // so the dialog opens ready for typing.
        etMessage.setFocusable(true);
        etMessage.setFocusableInTouchMode(true);
        etMessage.requestFocus();

    }

    @Override
    public void onClick(View v) {
        sendMessage();
    }

    /**
     * The text is passed as typed, including an empty string. The field is cleared even when no
     * listener is set, so that input is discarded rather than kept.
     */
    private void sendMessage() {
        String message = etMessage.getText().toString();
        if (onInputListener != null) {
            onInputListener.onSendMessage(message);
        }
        etMessage.setText("");
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public interface OnInputListener {
        void onSendMessage(String message);
    }
}
