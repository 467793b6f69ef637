/*
 * Callbacks the auth presenter uses to show messages and to drive the resend countdown on screen.
 */
package com.miralix.android.view.mainpage.user.auth;

import com.miralix.android.base.MvpView;

/**
 *视图交互
 */
public interface AuthView extends MvpView{

    void showMessage(String message);

    void onCountdownTick(long millisUntilFinished);

    void onCountdownFinished();
}
