/*
 * Shows an update prompt as a dialog fragment. When the user picks download, it fetches the APK
 * itself, fills a progress bar and then installs the file. onCreate splits the apkUrl argument
 * into a base URL and a file name, and onCreateView wires the cancel and download buttons. A
 * download click starts a Retrofit call whose body FileKeeper writes on a worker thread, reporting
 * back through the OnHttpDownloadListener methods this class implements. isUpdateing is set on
 * start and cleared on completion or error, and while it is set every click shows a wait message
 * instead.
 */
package com.miralix.tvgeek.business.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.my.MineApiService;
import com.miralix.tvgeek.common.http.OnHttpDownloadListener;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.util.FileKeeper;
import com.miralix.tvgeek.common.util.SystemUtil;
import com.miralix.tvgeek.common.util.Toastkeeper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;

public class UpdateAppDialog extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener, OnHttpDownloadListener {

    private TextView tvCancle;
    private TextView tvDownLoad;
    private ProgressBar pbDownloadProgress;

    /**
     * Read from the arguments; true hides the cancel button.
     */
    private boolean forceUpdate;
    /**
     * True from onDownloadStarted until completion or error.
     */
    private boolean isUpdateing ;

    /**
     * Stay empty when no arguments are supplied.
     */
    private String apkBaseUrl = "";
    private String apkName = "";
    private String updateInfo;

    private int lastProgress = 0;
    private Context mContext;

    private void downloadAPKService() {
        Intent intent = new Intent(mContext.getApplicationContext(), DownloadApkService.class);
        intent.putExtra("apkBaseUrl",apkBaseUrl);
        intent.putExtra("apkName",apkName);
        mContext.startService(intent);
        dismiss();
    }

    private void startDownloadAPK(OnHttpDownloadListener onHttpDownloadListener) {

        // Unlike the service, this writes to a fixed folder on external storage rather than the
        // cache directory.
        final File qqApkFile = FileKeeper.createFile("/sdcard/tvgeek_apk/", apkName);
        // Marks the download as running before the request is queued, so a second click that
        // arrives before any response is already refused.
        if (onHttpDownloadListener != null)
            onHttpDownloadListener.onDownloadStarted();

        Call<ResponseBody> call = RetrofitManager.getInstance()
                .createDLService(MineApiService.class, apkBaseUrl)
                .downloadApk(apkName);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                // Writes the body on a new thread, away from the main thread where Retrofit on
                // Android delivers onResponse.
                new Thread() {
                    @Override
                    public void run() {
                        FileKeeper.writeFileToDisk(response, qqApkFile, onHttpDownloadListener);
                    }
                }.start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (onHttpDownloadListener != null)
                    onHttpDownloadListener.onDownloadError("异常：" + t.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {

        // This check comes before the view test, so during a download even the cancel button only
        // shows the wait message.
        if (isUpdateing) {
            Toastkeeper.getInstance().createBuilder(mContext).setMessage("正在更新中,请耐心等待").show();
            return;
        }

        if (v == tvCancle) {
            dismiss();
        } else if (v == tvDownLoad) {
            startDownloadAPK(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for toasts and installation.
        mContext = getActivity();
        Bundle b = getArguments();
        if (b != null) {
            String url = b.getString("apkUrl");
            forceUpdate = b.getBoolean("forceUpdate");
            updateInfo = b.getString("updateInfo");
            // Everything after the last slash is the file name, and the rest, slash included, is
            // the base URL: base/dir/app.apk gives app.apk and base/dir/. With no slash,
            // lastIndexOf returns -1, so the whole string becomes the name and the base is empty.
            apkName = url.substring(url.lastIndexOf("/") + 1, url.length());
            apkBaseUrl = url.substring(0, url.length() - apkName.length());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_update_app, container, true);
        tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        tvDownLoad = (TextView) view.findViewById(R.id.tv_download);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_version_desc);
        pbDownloadProgress = (ProgressBar) view.findViewById(R.id.progress);

        tvCancle.setOnClickListener(this);
        tvDownLoad.setOnClickListener(this);
        tvDesc.setText(updateInfo+"");
        // A forced update drops the cancel button, leaving download as the only action.
        tvCancle.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onDownloadCompleted(String apkName) {

        // The parameter shadows the field, so installation uses the name passed by the caller.
        isUpdateing = false;
        dismiss();
        SystemUtil.installAPk(mContext, apkName);
    }

    @Override
    public void onDownloadError(String errorMsg) {
        Toastkeeper.getInstance().createBuilder(mContext).setMessage(errorMsg).show();
        // Clearing the flag lets the user press download again to retry.
        isUpdateing = false;
    }

    @Override
    public void onDownloadStarted() {
        isUpdateing = true;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the first back press so it never reaches the dialog, while key
        // repeats fall through.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is set by the time onStart runs, so the dialog settings are applied here.
        Dialog mDialog = getDialog();
        mDialog.setCanceledOnTouchOutside(true);
        // setCancelable(false) comes after setCanceledOnTouchOutside, so neither back nor outside
        // taps cancel the dialog.
        mDialog.setCancelable(false);
        mDialog.setOnKeyListener(this);
    }

    @Override
    public void onUpdateProgress(long current, long total) {
        // Uses the same truncating percentage as the service: 300 of 1200 bytes gives 25, and the
        // bar moves only when that value rises.
        long perct = current * 100L / total;
        if (perct > lastProgress) {
            lastProgress = (int) perct;
            pbDownloadProgress.setProgress(lastProgress);
        }
    }
}
