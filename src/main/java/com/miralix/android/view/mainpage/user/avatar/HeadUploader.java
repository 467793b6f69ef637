/*
 * Uploads the fixed avatar file /sdcard/SelectImage/userhead.jpg through HeadUploadTask and
 * reports the outcome to an UploadCallback. The file map is keyed by the file name. A response
 * code equal to "100" counts as success and passes the returned head icon address on; any other
 * code passes the response message to onUploadFailed.
 */
package com.miralix.android.view.mainpage.user.avatar;

import android.app.Activity;

import com.miralix.android.request.HeadUploadTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.tvgeek.business.my.bean.ChangeHeadBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HeadUploader {
    private Activity activity;

    public interface UploadCallback {
        void onUploaded(File headFile, String headPhoto);

        void onUploadFailed(String msg);
    }

    public HeadUploader(Activity activity) {
        this.activity = activity;
    }

    //上传头像
    public void uploadHead(final UploadCallback callback) {
        final File file = new File("/sdcard/SelectImage/", "userhead.jpg");
        Map<String, File> files = new HashMap<>();
        files.put(file.getName(), file);

        // The callback receives the task's parsed response, which is cast to ChangeHeadBean below.
        new HeadUploadTask(activity, files).execute(new ResultCallback() {
            @Override
            public void callBack(Object bean) {
                ChangeHeadBean headBean = (ChangeHeadBean) bean;
                if (headBean.getCode().equals("100")) {
                    // The same File object goes back to the caller, so the stored path matches the
                    // file that was sent.
                    callback.onUploaded(file, headBean.getUserHeadIcon());
                } else {
                    callback.onUploadFailed(headBean.getMsg());
                }
            }
        });
    }
}
