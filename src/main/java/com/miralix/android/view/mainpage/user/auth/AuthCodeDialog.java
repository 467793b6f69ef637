/*
 * Shows a picture-captcha dialog that the user cannot cancel, checks the typed code, and hands it
 * to the caller for sending. The registration flag it passes along comes from the argument bundle
 * under "checkMobileHasRegist". The captcha image loads when the view is created and again each
 * time the image is tapped. Views are bound in onCreateView and released in onDestroyView.
 * Validation messages and the submit both go through the callback, so setCallback must be called
 * for anything beyond cancel and reload to reach the caller.
 */
package com.miralix.android.view.mainpage.user.auth;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.tvgeek.common.util.WindowUtil;

public class AuthCodeDialog extends DialogFragment {

    @BindView(R.id.iv_pic_auth_code)
    ImageView ivPicAuthCode;
    @BindView(R.id.et_input_mobile_authcode)
    EditText etInputMobileAuthcode;
    private Unbinder unbinder;


    private AuthCodeCallback callback;
    private Dialog dialog;
    /**
     * 图片验证码Url
     */
    private String captchaUrl = AppUtils.getAddress() + "/api/captcha/generate?=";
    /**
     * 检查手机号是否已被注册
     */
    private boolean mobileHasRegist;

    /**
     * The current time in milliseconds is appended, so each load asks Glide for a different URL
     * and a fresh image is fetched instead of a cached one.
     */
    private void loadCaptcha() {
        String url = captchaUrl + System.currentTimeMillis();
        Glide.with(this).load(url).into(ivPicAuthCode);
    }

    /**
     * Called with the fragment's arguments, not a saved state; a null bundle leaves the flag
     * false, and that value goes unchanged to the callback's submit.
     */
    private void readArguments(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mobileHasRegist = savedInstanceState.getBoolean("checkMobileHasRegist");
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_pic_auth_code, container, false);
        unbinder = ButterKnife.bind(this, view);
        readArguments(getArguments());
        loadCaptcha();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        Window window = dialog.getWindow();
        // Keeps the soft keyboard shown, sizes the window to the width from WindowUtil with height
        // fitting the content, and makes the window background transparent.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        window.setLayout(WindowUtil.getNiceScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true consumes back-key events whose repeat count is zero, so back does not
        // close the dialog; with setCancelable(false) and no outside-touch cancel, it closes only
        // through the cancel image or an explicit dismiss.
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //keycode ==4 是返回键的keycode   event.getRepeatCount()==0只会响应按下事件
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        };
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
    }

    @OnClick({R.id.iv_pic_auth_code, R.id.tv_get_auth_code, R.id.iv_cancle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cancle:
                dismiss();
                break;
            case R.id.iv_pic_auth_code:
                loadCaptcha();
                break;
            case R.id.tv_get_auth_code:
                // Trimmed before the check, so " 12ab " counts as the four characters "12ab".
                String authCode = etInputMobileAuthcode.getText().toString().trim();
                boolean pass = checkCaptcha(authCode);
                // Nothing is submitted when the check fails, because checkCaptcha has already sent
                // the reason to the callback.
                if (pass && callback != null){
                    callback.submit(mobileHasRegist, authCode); //提交验证码
                }
                break;
        }
    }

    /**
     * Returns true only for a non-empty code of exactly four chars; for example, "123" fails with
     * the incomplete-code message and "" fails with the empty message.
     */
    private boolean checkCaptcha(String authCode){
        String message = null;
        if (TextUtils.isEmpty(authCode)){
            message = "图形验证码不能为空!";
        }else if (authCode.toCharArray().length != 4) {
            message = "请填写完整的图形验证码!";
        } else {
            return true;
        }
        showMessage(message);
        return false;
    }

    /**
     * Messages are dropped while no callback is set.
     */
    private void showMessage(String message){
        if (callback != null){
            callback.showMessage(message);
        }
    }

    public void setCallback(AuthCodeCallback callback) {
        this.callback = callback;
    }

    public interface AuthCodeCallback {
        void showMessage(String message);
        void submit(boolean checkMobileHasRegist, String authCode);
    }
}
