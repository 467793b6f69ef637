/*
 * Connects LoginActivity's layout to its fields and its single click handler. The constructor
 * finds the two inputs, the get-code button and the default head image. Clicks on back, get-code,
 * login, register and both third-party buttons all go to onViewClicked. Each clickable view is
 * held in its own field so that unbind can remove its listener, and unbind also nulls the
 * activity's view fields. A binding can be unbound once; a second call throws.
 */
package com.miralix.android.view.mainpage.user.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Cleared at the start of unbind, so a repeated call is detected.
     */
    private LoginActivity target;

    /**
     * These views are held only so that unbind can detach each one's listener.
     */
    private View viewBack;
    private View viewWechatLogin;
    private View viewLogin;
    private View viewQqLogin;
    private View viewRegist;
    private View viewGetAuthCode;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view
        // has another type, so layout mismatches fail at bind time.
        target.etInputMobile = Utils.findRequiredViewAsType(source, R.id.et_input_mobile, "field 'etInputMobile'", EditText.class);
        target.etInputMobileAuthcode = Utils.findRequiredViewAsType(source, R.id.et_input_mobile_authcode, "field 'etInputMobileAuthcode'", EditText.class);
        // The get-code view is both a field and a click target, so it is found once, cast to
        // TextView for the field, and reused for the listener.
        view = Utils.findRequiredView(source, R.id.tv_get_auth_code, "field 'tvGetAuthCode' and method 'onViewClicked'");
        target.tvGetAuthCode = Utils.castView(view, R.id.tv_get_auth_code, "field 'tvGetAuthCode'", TextView.class);
        viewGetAuthCode = view;
        // Debouncing drops a second click that arrives before the first is handled, so one tap
        // cannot trigger two code sends or two logins.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivLoginDefaultHead = Utils.findRequiredViewAsType(source, R.id.iv_login_default_head, "field 'ivLoginDefaultHead'", ImageView.class);
        // Back, login, register and the third-party buttons are click targets only; their views go
        // into this binding's fields, not into the activity.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_regist, "method 'onViewClicked'");
        viewRegist = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_qq_login, "method 'onViewClicked'");
        viewQqLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_wechat_login, "method 'onViewClicked'");
        viewWechatLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // The target is read into a local before this.target is reset, so the activity's fields
        // below can still be nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etInputMobile = null;
        target.etInputMobileAuthcode = null;
        target.tvGetAuthCode = null;
        target.ivLoginDefaultHead = null;

        // The listeners are removed so these views no longer call into the activity after
        // unbinding.
        viewGetAuthCode.setOnClickListener(null);
        viewGetAuthCode = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewRegist.setOnClickListener(null);
        viewRegist = null;
        viewQqLogin.setOnClickListener(null);
        viewQqLogin = null;
        viewWechatLogin.setOnClickListener(null);
        viewWechatLogin = null;
    }
}
