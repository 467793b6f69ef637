/*
 * Compound view that inflates a layout holding a KeywordBackground and a text view, and forwards
 * its color and text setters to those two children.
 */
package com.miralix.android.ijkplayer.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miralix.android.R;

public class KeywordView extends FrameLayout {
    private KeywordBackground backgroundView;
    private TextView textView;

    public KeywordView(Context context) {
        this(context, null);
    }

    public KeywordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeywordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_keyword_view, this);
        backgroundView = view.findViewById(R.id.kbg_color);
        textView = view.findViewById(R.id.tv_num);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Redirects to the KeywordBackground child, which records the color for its own shape
        // instead of painting this frame's background.
        backgroundView.setBackgroundColor(color);
    }

    public void setTextColor(@ColorInt int color) {
        textView.setTextColor(color);
    }

    public void setTextNum(String num) {
        // Null or empty text is ignored, keeping the number already shown.
        if (!TextUtils.isEmpty(num)) {
            textView.setText(num);
        }
    }
}
