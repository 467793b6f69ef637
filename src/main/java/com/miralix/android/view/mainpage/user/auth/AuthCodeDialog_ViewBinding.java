/*
 * Connects AuthCodeDialog's layout to its fields and click handler. The constructor finds each
 * required view by id and stores the captcha image and the input field in the dialog. Clicks on
 * the image, the cancel image and the get-code button all go to onViewClicked. Each clickable view
 * is kept in its own field so that unbind can detach its listener, and unbind also nulls the
 * dialog's view fields. A binding can be unbound once; a second call throws.
 */
package com.miralix.android.view.mainpage.user.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;

public class AuthCodeDialog_ViewBinding implements Unbinder {
    private AuthCodeDialog target;

    private View viewCancel;
    private View viewGetAuthCode;
    private View viewPicAuthCode;

    @UiThread
    public AuthCodeDialog_ViewBinding(final AuthCodeDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the quoted field and method names if the layout lacks this
        // id, so a missing id shows up when the dialog view is created.
        view = Utils.findRequiredView(source, R.id.iv_pic_auth_code, "field 'ivPicAuthCode' and method 'onViewClicked'");
        target.ivPicAuthCode = Utils.castView(view, R.id.iv_pic_auth_code, "field 'ivPicAuthCode'", ImageView.class);
        viewPicAuthCode = view;
        // DebouncingOnClickListener drops extra clicks that arrive before the first one is
        // handled, so a double tap does not reload or submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etInputMobileAuthcode = Utils.findRequiredViewAsType(source, R.id.et_input_mobile_authcode, "field 'etInputMobileAuthcode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_cancle, "method 'onViewClicked'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_get_auth_code, "method 'onViewClicked'");
        viewGetAuthCode = view;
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
        AuthCodeDialog target = this.target;
        // target is cleared first, so that a repeated unbind is detected by this null check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPicAuthCode = null;
        target.etInputMobileAuthcode = null;

        viewPicAuthCode.setOnClickListener(null);
        viewPicAuthCode = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewGetAuthCode.setOnClickListener(null);
        viewGetAuthCode = null;
    }
}
