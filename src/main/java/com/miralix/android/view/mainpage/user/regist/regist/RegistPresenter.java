/*
 * Presenter for the register and bind screen. submitRegister checks the input and starts
 * bindMobile with request type 1, with this presenter as the callback. When the user arrives, an
 * empty nickname is replaced by the mobile. The avatar is then downloaded on a new thread and
 * saved as a JPEG, and onHeadReady posts onBindSuccess to the UI thread. Errors go straight to
 * onBindError. saveBitmap is a static helper that writes a bitmap and can ask the media scanner to
 * index it.
 */
package com.miralix.android.view.mainpage.user.regist.regist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.user.auth.AuthPresenter;
import com.miralix.tvgeek.common.util.BitmpUtils;
import com.miralix.tvgeek.common.util.FileKeeper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RegistPresenter extends AuthPresenter implements MobileBindHelper.BindCallback {
    protected RegistView view;
    protected MobileBindHelper mobileBinder;

    public RegistPresenter(FragmentActivity activity, RegistView authView) {
        super(activity);
        this.view = authView;
        this.mobileBinder = new MobileBindHelper(this.activity);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 and returns the file's absolute path; an
     * IOException while opening the file propagates, and the finally block closes the stream even
     * if compressing fails.
     */
    public static String saveBitmap(Context context, Bitmap bm, String path, String picName, boolean shouldNotifyAfterSave) throws IOException {
        File file = FileKeeper.makeFilePath(path, picName);
        BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
        } finally {
            outStream.close();
        }
        if (shouldNotifyAfterSave) {
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(Uri.fromFile(new File("/sdcard/SelectImage/", "userhead.jpg")));
            context.sendBroadcast(scanIntent);
        }
        return file.getAbsolutePath();
    }

    public void downloadHeadPhoto(final int bindType, final UserInfo result, final MobileBindHelper.BindCallback callback) {
        new Thread() {
            @Override
            public void run() {
                // Looper.prepare gives this worker thread a looper, which new Handler() below
                // needs; without it the Handler constructor throws.
                Looper.prepare();
                String userHead = result.getHeadPhoto();
                // With no avatar URL, the download is skipped but onHeadReady is still called, so
                // success reaches the view in every branch.
                if (!TextUtils.isEmpty(userHead)) {
                    try {
                        Bitmap image = BitmpUtils.getUrlBitmap(userHead);
                        // A null bitmap leaves localHead unset but still reports the user as
                        // ready.
                        if (image != null) {
                            RegistPresenter.saveBitmap(RegistPresenter.this.activity, image, "/sdcard/SelectImage/", "userhead.jpg", true);
                            File file = new File("/sdcard/SelectImage/", "userhead.jpg");
                            result.setLocalHead(file.getAbsolutePath());
                        }
                        // This call runs on the worker thread, which is why onHeadReady switches
                        // to the UI thread.
                        callback.onHeadReady(bindType, result);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onHeadReady(bindType, result);
                    }
                } else {
                    callback.onHeadReady(bindType, result);
                }
                // The posted quit runs once Looper.loop starts, so loop returns at once and the
                // thread ends instead of blocking forever.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myLooper().quit();
                    }
                });
                Looper.loop();
            }
        }.start();
    }

    public void submitRegister(String mobile, String authCode, boolean bindMobile) {
        if (this.mobileBinder.checkRegisterInput(mobile ,authCode, this)) {
            // Request type 1 travels unchanged through the helper to onBindSuccess and onBindError
            // as bindType.
            this.mobileBinder.bindMobile(1, mobile, authCode, bindMobile, this);
        }
    }

    @Override
    public void onHeadReady(final int bindType, final UserInfo result) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RegistPresenter.this.view.onBindSuccess(bindType, result);
            }
        });
    }

    @Override
    public void onError(int bindType, String msg) {
        this.view.onBindError(bindType, msg);
    }

    @Override
    public void onUserInfoReady(int bindType, UserInfo result) {
        // Example: a user with an empty nickname gets the mobile number as the nickname before the
        // avatar step.
        if (TextUtils.isEmpty(result.getNickname())) {
            result.setNickname(result.getMobile());
        }
        downloadHeadPhoto(bindType, result, this);
    }
}
