/*
 * View callbacks for a saved nickname or a nickname error, on top of the head-image callbacks.
 */
package com.miralix.android.view.mainpage.user.regist.nicknake;

import com.miralix.android.view.mainpage.user.avatar.HeadView;

public interface NickNameView extends HeadView {

    void onNickNameSaved(String nickName);

    void onNickNameError(String error);

}
