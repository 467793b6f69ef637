/*
 * Wires RegistActivity's layout to its fields and its click handler using ButterKnife utilities.
 * The constructor looks up both inputs and the get-code button, and fails if a required view is
 * missing or has the wrong type. Clicks on the get-code button, the back icon and the submit
 * button all go to onViewClicked. Each clicked view is kept so that unbind can detach it and clear
 * the activity's fields. unbind may run only once.
 */
package com.miralix.android.view.mainpage.user.regist.regist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;

public class RegistActivity_ViewBinding implements Unbinder {
    private RegistActivity target;
    private View viewBack;
    private View viewRegist;
    private View viewGetAuthCode;

    @UiThread
    public RegistActivity_ViewBinding(final RegistActivity target, View source) {
        this.target = target;
        target.etInputMobile = Utils.findRequiredViewAsType(source, R.id.et_input_mobile, "field 'etInputMobile'", EditText.class);
        target.etInputMobileAuthcode = Utils.findRequiredViewAsType(source, R.id.et_input_mobile_authcode, "field 'etInputMobileAuthcode'", EditText.class);
        // The get-code view is looked up once and serves both as the activity field and as a click
        // source; castView checks it is a TextView.
        View view = Utils.findRequiredView(source, R.id.tv_get_auth_code, "field 'tvGetAuthCode' and method 'onViewClicked'");
        target.tvGetAuthCode = Utils.castView(view, R.id.tv_get_auth_code, "field 'tvGetAuthCode'", TextView.class);
        this.viewGetAuthCode = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        this.viewBack = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.tv_regist, "method 'onViewClicked'");
        this.viewRegist = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RegistActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call hit the IllegalStateException above.
        this.target = null;
        target.etInputMobile = null;
        target.etInputMobileAuthcode = null;
        target.tvGetAuthCode = null;
        // Removing the listeners drops the views' references to the activity held by the anonymous
        // listeners.
        this.viewGetAuthCode.setOnClickListener(null);
        this.viewGetAuthCode = null;
        this.viewBack.setOnClickListener(null);
        this.viewBack = null;
        this.viewRegist.setOnClickListener(null);
        this.viewRegist = null;
    }
}
