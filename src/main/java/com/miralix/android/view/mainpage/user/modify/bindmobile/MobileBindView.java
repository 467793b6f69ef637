/*
 * View callbacks for a finished mobile bind, added to the AuthView ones.
 */
package com.miralix.android.view.mainpage.user.modify.bindmobile;

import com.miralix.android.view.mainpage.user.auth.AuthView;

public interface MobileBindView extends AuthView {
    void onMobileBound(String mobile);

    void onBindFailure(String apiError);
}
