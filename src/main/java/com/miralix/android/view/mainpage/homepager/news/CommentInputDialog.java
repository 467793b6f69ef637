/*
 * Bottom-anchored comment input sheet. Each edit updates a remaining-character counter, and the
 * send button checks the text. Non-empty text is handed to the registered submit listener together
 * with this dialog, then the field is cleared and the dialog dismissed. Views are looked up in
 * onCreateView. Window width, gravity, transparent background and keyboard mode are applied in
 * onStart, once the dialog window exists.
 */
package com.miralix.android.view.mainpage.homepager.news;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miralix.android.R;
import com.miralix.android.ijkplayer.util.ScreenUtils;

/**
 * 描述: 评论窗口
 */

public class CommentInputDialog extends DialogFragment implements TextWatcher, View.OnClickListener {

    private Dialog dialog;

    private EditText inputEdit;

    private TextView countText;

    private TextView sendButton;

    /**
     * Optional. When null, a non-empty comment is still cleared and the dialog dismissed, but the
     * text is delivered nowhere.
     */
    private CommentSubmitListener listener;
    private void submitComment() {
        String content = inputEdit.getText().toString();
        // Empty text keeps the dialog open with a toast so the user can keep typing, and the
        // listener is not called.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), "评论不能为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        if(listener != null){
            listener.onSubmit(content, this);
        }
        // The field is cleared only after the listener has been given the string, so the listener
        // always receives the full text.
        inputEdit.setText("");
        dismiss();
    }

    public void setListener(CommentSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int length = editable.length();
        // Shows 300 minus the current length; for example, 12 typed characters display "288".
        countText.setText("" + (300 - length));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only the send button registers this click listener, so any click here means submit.
     */
    @Override
    public void onClick(View view) {
        submitComment();
    }

    public interface CommentSubmitListener {
        /**
         * Receives the non-empty text and the dialog instance; the dialog clears and dismisses
         * itself after this returns.
         */
        void onSubmit(String content, DialogFragment dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment_input, container, false);
        inputEdit = (EditText) view.findViewById(R.id.et_message);
        countText = (TextView) view.findViewById(R.id.tv_num);
        sendButton = (TextView) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        Window window = dialog.getWindow();
        // Keeps the soft keyboard visible whenever the window has focus, so typing can start at
        // once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Full screen width with wrap-content height makes the sheet span edge to edge.
        window.setLayout(ScreenUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();

        // A transparent background removes the default dialog frame, so only the inflated layout
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);

        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
