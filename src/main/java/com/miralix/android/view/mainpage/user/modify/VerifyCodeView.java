/*
 * A single numeric EditText that takes up to six characters and reports after every change whether
 * the code is complete. Its TextWatcher calls enableNext at exactly six characters and disableNext
 * at any other length, so the listener hears about every edit, including repeated calls with the
 * same answer. getEditContent returns whatever has been typed so far, complete or not.
 */
package com.miralix.android.view.mainpage.user.modify;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Box for the SMS verification code. It tells its listener whether the code is complete, so the
 * screen can enable its next button.
 */
public class VerifyCodeView extends LinearLayout {

    /** Digits of a verification code. */
    public static final int CODE_LENGTH = 6;

    public interface InputCompleteListener {
        /** All digits are entered. */
        void enableNext();

        /** A digit is missing again. */
        void disableNext();
    }

    private final EditText editText;

    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces the box's existing filters, so this LengthFilter is the only limit;
        // longer pasted text is cut to six characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setGravity(Gravity.CENTER);
        // Half an em of spacing between characters spreads the digits across the box.
        editText.setLetterSpacing(0.5f);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set are not reported, so a listener added later
                // learns nothing until the next edit.
                if (inputCompleteListener == null) {
                    return;
                }
                // Only the length is checked, not the content: six characters count as complete.
                if (s.length() == CODE_LENGTH) {
                    inputCompleteListener.enableNext();
                } else {
                    inputCompleteListener.disableNext();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    /**
     * @return the code entered so far
     */
    public String getEditContent() {
        return editText.getText().toString();
    }
}
