/*
 * View callbacks for code entry: move to mobile binding with the returned code, or show a message.
 */
package com.miralix.android.view.mainpage.user.modify.inputcode;

import com.miralix.android.view.mainpage.user.auth.AuthView;

public interface InputCodeView extends AuthView {
    void goToBindMobile(String authCode);

    void onCodeSent(String msg);

}
