/*
 * Adds code verification to AuthPresenter. The presenter hands the number and code to
 * InputCodeModel and maps the model's two outcomes onto the view. Success leads to the bind-mobile
 * step, and errors appear as a message on the view.
 */
package com.miralix.android.view.mainpage.user.modify.inputcode;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.miralix.android.view.mainpage.user.auth.AuthPresenter;

public class InputCodePresenter extends AuthPresenter implements InputCodeModel.UnbindCallback {
    private final Activity activity;
    private final InputCodeModel model;
    private InputCodeView view;

    public InputCodePresenter(FragmentActivity activity, InputCodeView view) {
        super(activity);
        this.activity = activity;
        this.view = view;
        // The model uses the same activity that was passed to the superclass.
        model = new InputCodeModel(this.activity);
    }

    public void verifyCode(String mobile, String code) {
        model.unbindMobile(mobile, code, this);
    }


    @Override
    public void onError(String error) {
        // Errors go through onCodeSent, which shows the text and also makes resend clickable.
        view.onCodeSent(error);
    }

    @Override
    public void onCodeReceived(String authCode) {
        view.goToBindMobile(authCode);
    }
}
