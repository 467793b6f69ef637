/*
 * View contract for the avatar flow: HeadPresenter calls it to show the picker, the uploaded
 * result or an error message.
 */
package com.miralix.android.view.mainpage.user.avatar;

import com.miralix.android.base.MvpView;
import com.miralix.tvgeek.business.my.ChooseImageTask;

import java.io.File;

public interface HeadView extends MvpView {
    void showPicker(ChooseImageTask.Builder builder);

    void showUploaded(File headFile, String headPhoto);

    void showError(String msg);
}
