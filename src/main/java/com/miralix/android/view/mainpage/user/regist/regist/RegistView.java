/*
 * Extends AuthView with the error and success outcomes of a bind attempt, each tagged with the
 * request type.
 */
package com.miralix.android.view.mainpage.user.regist.regist;

import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.user.auth.AuthView;

public interface RegistView extends AuthView {
    void onBindError(int i, String str);

    void onBindSuccess(int i, UserInfo userInfo);
}
