/*
 * Drives the avatar change flow between a HeadView, the image picker and HeadUploader.
 * pickHeadImage checks the network, builds a cropping and compressing ChooseImageTask with this
 * presenter as its listener, and hands the builder to the view. onSuccess checks the network again
 * and starts the upload. onUploaded sends a media scan for the fixed avatar file, shows the
 * result, and saves the new address and local path through UserInfoDAO. Upload failures, picker
 * errors and missing network all end in getView().showError.
 */
package com.miralix.android.view.mainpage.user.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miralix.android.base.BasePresenter;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.ijkplayer.util.NetworkUtil;
import com.miralix.tvgeek.business.my.ChooseImageTask;

import java.io.File;

/**
 * 更新头像操作类
 */
public class HeadPresenter extends BasePresenter<HeadView>
        implements
        HeadUploader.UploadCallback,
        ChooseImageTask.OnSelectListener {
    protected Activity activity;
    protected HeadUploader uploader;

    public HeadPresenter(Activity activity) {
        this.activity = activity;
        // One uploader per presenter, bound to the same activity.
        uploader = new HeadUploader(activity);
    }

    @Override
    public void onUploaded(File headFile, String headPhoto) {
        // The scan targets the same fixed file that HeadUploader sends.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File("/sdcard/SelectImage/", "userhead.jpg"));
        intent.setData(uri);
        activity.sendBroadcast(intent);

        // The view is updated before the new head address and local path are written through
        // UserInfoDAO.
        getView().showUploaded(headFile, headPhoto);

        UserInfoDAO dao = new UserInfoDAO(activity);
        dao.updateHead(activity,headPhoto,headFile.getAbsolutePath());

    }

    @Override
    public void onUploadFailed(String msg) {
        getView().showError(msg);
    }

    @Override
    public void onError(String msg) {
        getView().showError(msg);
    }

    public void pickHeadImage() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            ChooseImageTask.Builder builder = ChooseImageTask.getInstance()
                    .createBuilder(activity)
                    .setType(100)
                    .setIsCrop(true)
                    .setIsCompress(true)
                    .setOnSelectListener(this)
                    .perform();
            getView().showPicker(builder);
        } else {
            // Without a network the view gets an empty error message.
            onUploadFailed("");
        }
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // The upload reports back to this presenter's onUploaded or onUploadFailed.
            uploader.uploadHead(this);
        } else {
            onUploadFailed("");
        }
    }
}
