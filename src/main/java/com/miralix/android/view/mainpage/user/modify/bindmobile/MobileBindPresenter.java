/*
 * Adds mobile binding to AuthPresenter. bindMobile forwards the form values to MobileBindModel
 * with itself as the callback, and the model's success or failure is passed straight to the view.
 */
package com.miralix.android.view.mainpage.user.modify.bindmobile;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.miralix.android.view.mainpage.user.auth.AuthPresenter;

public class MobileBindPresenter extends AuthPresenter implements MobileBindModel.MobileBindCallback {

    private final Activity activity;
    private final MobileBindModel model;
    private MobileBindView view;

    public MobileBindPresenter(FragmentActivity activity, MobileBindView view) {
        super(activity);
        this.activity = activity;
        this.view = view;
        // Uses the activity field set just above, so this line must stay after it.
        model = new MobileBindModel(this.activity);
    }

    public void bindMobile(String mMobile, String mobileAuthCode, String verifyCode) {
        model.bindMobile(mMobile, mobileAuthCode, verifyCode, this);
    }

    @Override
    public void onSuccess(String mobile) {
        view.onMobileBound(mobile);
    }

    @Override
    public void onFailure(String apiError) {
        view.onBindFailure(apiError);
    }
}
