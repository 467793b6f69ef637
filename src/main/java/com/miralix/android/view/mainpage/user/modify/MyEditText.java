/*
 * An edit text that pins the cursor to the end of its text and swallows presses that come too soon
 * after the previous one.
 */
package com.miralix.android.view.mainpage.user.modify;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyEditText extends AppCompatEditText {


    // 上一次按下的时间
    private long lastClickTime = 0;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Editable text = this.getText();
        // Any selection change, such as a tap inside the text, is moved back to the end.
        this.setSelection(text.length());
    }




    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTimeMillis = System.currentTimeMillis();
            long delTime = currentTimeMillis - lastClickTime;
            // Example: presses at 0, 300 and 900 ms. The second comes 300 ms after the first and
            // is consumed. The third comes 600 ms after the second and reaches super. The time is
            // updated either way, so fast tapping keeps being swallowed.
            if (delTime < 500) {
                // 上一次按下到现在间隔小于500毫秒，判断为连续点击
                lastClickTime = currentTimeMillis;
                return true;
            } else {
                lastClickTime = currentTimeMillis;
            }
        }
        return super.onTouchEvent(event);
    }





}
