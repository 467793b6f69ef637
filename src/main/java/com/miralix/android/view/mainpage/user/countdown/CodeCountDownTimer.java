/*
 * Countdown for the resend button. It reports the remaining whole seconds to an optional callback.
 * When it ends, or is stopped early through onFinish, it cancels itself and reports the finish.
 */
package com.miralix.android.view.mainpage.user.countdown;

import android.os.CountDownTimer;

/**
 * 验证码倒计时
 */

public class CodeCountDownTimer extends CountDownTimer {


    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    public CodeCountDownTimer(){
        // 60,000 ms in total, with one tick every 1,000 ms.
        this(60*1000, 1000);
    }
    public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        this.cancel();
        if (callback != null) {
            callback.onCountdownFinished();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (callback != null) {
            // Integer division turns milliseconds into seconds; for example, 59,990 becomes 59.
            callback.onCountdownTick(millisUntilFinished/1000);
        }
    }

    public interface Callback {
        void onCountdownTick(long millisUntilFinished);
        void onCountdownFinished();
    }
}
