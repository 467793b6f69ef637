/*
 * Runs the app's self-update flow, from deciding whether to prompt through downloading and
 * installing the APK. autoUpdateSoftware either re-shows a forced update stored in preferences or,
 * at most once a day, starts an UpdateChecker built with this manager; check results come back
 * through updateCallBack and updateUrlCallBack. showUpdateDialog asks the user, then leads to
 * forceDownLoad, which shows a modal progress dialog and exits the app on cancel, or to
 * normalDownLoad, which shows progress in a notification. DownloadRequest starts the transfer as
 * soon as it is built and reports to forceCallback or normalCallback, which install
 * Constants.storageRootPath + fileName. The downLoading flag, url, fileName, lastUpdateTime and
 * notification id 5 are shared between starting a download and its callbacks.
 */
package com.miralix.android.common.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.exception.ResponseException;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.model.UpdateInfo;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.UpdateChecker;
import com.miralix.android.view.dialog.UpdateDialog;

import org.json.JSONObject;

public class UpdateManager {

    /**
     * Replaced by the Context passed to each download start, so callbacks build strings, install
     * and show dialogs against the latest caller.
     */
    private Context mContext;
    /**
     * Last path segment of url; it is set before a DownloadRequest is created so the success
     * callbacks install the same file that was written.
     */
    private String fileName = "";

    /**
     * Guards against a second concurrent download: set on start and cleared on normal success or
     * failure, forced success, retry, or when the forced path has no url.
     */
    private boolean downLoading;
    private UpdateDialog dialog;
    /**
     * Kept only so the forced dialog's cancel button can stop the transfer in progress.
     */
    private DownloadRequest asyncRequest;

    private NotificationManager notificationManager;
    /**
     * Kept so uploadProgress can edit its contentView and re-post it under the same id 5.
     */
    private Notification notification;

    private String url;
    /**
     * Millisecond time of the last progress redraw, shared by both callbacks to limit updates to
     * about one per second.
     */
    private long lastUpdateTime = 0;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * Posts an ongoing notification with a custom RemoteViews progress layout at 0%, which
     * uploadProgress and finishDownloadNotification later replace through id 5.
     */
    private void createNotification() {
        notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;

        // From API 26 a notification must name a channel, so channel "1" is created at minimum
        // importance before the builder uses it.
        if (Build.VERSION.SDK_INT >= 26) {
            //如果SDK版本>=26，即安卓8.0及以上版本
            String id = "1";
            String name = "miralix_name";
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(mContext,id);

        }else {
            //否则即为7.0及以下的版本
            builder = new NotificationCompat.Builder(mContext);
        }

        // 设置标题栏提示文字
        builder.setTicker(mContext.getString(R.string.downloadCbcApp));
        // 设置图标
        builder.setSmallIcon(R.drawable.bg_ic_small);
        // 只在设置一次音效和闪灯或震动
        builder.setOnlyAlertOnce(true);
        // Ongoing keeps the user from swiping the progress away; finishDownloadNotification later
        // replaces it with an auto-cancel one.
        builder.setOngoing(true);

        // 标题
        builder.setContentTitle(mContext.getString(R.string.downloadCbcApp));
        // 描述
        builder.setContentText(mContext.getString(R.string.downloadCbcApp));

        PendingIntent pendingIntent = null;
        Intent intent = new Intent();
        pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        // 设置任务栏中下载进程显示的views
        RemoteViews remoteViews = new RemoteViews(
                mContext.getPackageName(), R.layout.notification_download_layout);

        // 将下载任务添加到任务栏中
        builder.setContent(remoteViews);

        // 设置进度
        remoteViews.setProgressBar(R.id.notification_download_layout_pb, 100,
                0, false);

        // Starts the label at "0%" to match the progress value of 0 out of 100 set just above.
        remoteViews.setTextViewText(R.id.notification_download_layout_tv, 0
                + "%");
        // 将下载的图片显示在任务栏中
        remoteViews.setImageViewResource(
                R.id.notification_download_layout_iv_image,
                R.drawable.bg_ic_small);

        notification = builder.build();

        // Id 5 is reused by every update-related notification here, so each notify replaces the
        // previous one.
        notificationManager.notify(5, notification);
    }

    /**
     * Returns at once while a download runs. The progress dialog is built only once and kept in
     * the field, so a retry from the error dialog reuses and re-shows it. With no url, the flag is
     * reset and a fresh check is started instead; the dialog is shown in both cases.
     */
    private void forceDownLoad(final Context activity, String url) {
        if (downLoading)
            return;

        downLoading = true;
        this.url = url;
        this.mContext = activity;

        if (dialog == null) {
            dialog = new UpdateDialog(activity);
            dialog.setTitleText(AppUtils.buildResourcePath("words_auto_update_popup", R.string.menu_update));
            dialog.setContentText("正在升级...");
            dialog.setProgressVisible(true);
            dialog.setConfirmVisible(false);
            // Not cancelable, so only the cancel button or the Back key handler below can close
            // it, and both exit the app.
            dialog.setCancelable(false);
            View.OnClickListener l = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The app is told to exit first, then the running request is cancelled if one
                    // exists.
                    PlaybackUtils.exitApp();
                    if (asyncRequest != null) {
                        asyncRequest.userCancelRequest();
                    }
                    dialog.cancel();
                }
            };
            dialog.setCancelButton(R.string.cancel, l);

            DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        PlaybackUtils.exitApp();
                        dialogInterface.cancel();
                    }
                    // Returns true for every key so the dialog consumes all key events, not only
                    // Back.
                    return true;
                }
            };
            dialog.setOnKeyListener(listener);
        }
        // 检查是否已设置URL
        if (url != null && url.length() > 0)
            performForceDownload();
        else {
            // Cleared so that the later callback or retry can call forceDownLoad again.
            downLoading = false;
            new UpdateChecker(this).check();
        }
        // Checked because on a retry the same dialog may still be on screen.
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Shows no dialog; progress goes to the notification. url must be non-null: for "a/b/app.apk"
     * fileName becomes "app.apk", and a url with no slash is used whole because lastIndexOf
     * returns -1.
     */
    private void normalDownLoad(Context activity, String url) {
        if (downLoading)
            return;

        this.mContext = activity;

        downLoading = true;
        this.url = url;

        fileName = url.substring(url.lastIndexOf("/") + 1, url.length());

        createNotification();

        // Building the request starts the download, so storing it is the only step left.
        asyncRequest = new DownloadRequest(normalCallback, url, Constants.storageRootPath
                + fileName);

    }

    /**
     * Expects the url field to be set and non-empty; it is called from forceDownLoad and from
     * updateUrlcallback once a source arrives.
     */
    private void performForceDownload() {
        int position = url.lastIndexOf("/");
        fileName = url.substring(position + 1, url.length());
        asyncRequest = new DownloadRequest(forceCallback, url,
                Constants.storageRootPath + fileName);
    }

    RequestCallback normalCallback = new RequestCallback() {

        @Override
        public boolean handleCode(int code, String msg) {
            return false;
        }

        @Override
        public Object parserData(JSONObject json) {
            return null;
        }

        @Override
        public void requestCancel() {
        }

        @Override
        public boolean requestFailed(Exception ex) {
            // Replaces the progress notification with a failure message and frees the flag so the
            // user can start again.
            finishDownloadNotification(mContext, notificationManager,
                    mContext.getString(R.string.downloadCbcFail));
            downLoading = false;
            return true;
        }

        @Override
        public void requestParserFinishedOnAysncTask(Object result) {
        }

        @Override
        public void requestSuccess(Object result) {

            // 下载完成移除进度条的通知
            notificationManager.cancel(5);

            // 更新通知
            finishDownloadNotification(mContext, notificationManager,
                    mContext.getString(R.string.downloadCbcFinished));

            // 安装APK
            AppUtils.installApk(mContext, Constants.storageRootPath
                    + fileName);

            downLoading = false;
        }

        @Override
        public void uploadProgress(long total, long progress) {

            // Drops progress events that arrive within one second of the last redraw.
            if (System.currentTimeMillis() - lastUpdateTime < 1000) {
                return;
            }

            // 计算下载比例
            float per = progress * 100L / total;

            // 更新进度
            lastUpdateTime = System.currentTimeMillis();
            // Edits the stored notification's views in place, then re-posts it under id 5 so the
            // shown progress changes.
            notification.contentView.setProgressBar(R.id.notification_download_layout_pb,
                    100, (int) per, false);
            notification.contentView.setTextViewText(R.id.notification_download_layout_tv,
                    (int) per + "%");
            notificationManager.notify(5, notification);
        }

    };

    // 强制升级回调
    RequestCallback forceCallback = new RequestCallback() {

        @Override
        public boolean handleCode(int code, String msg) {
            return false;
        }

        @Override
        public Object parserData(JSONObject json) {
            return null;
        }

        @Override
        public void requestCancel() {
        }

        @Override
        public boolean requestFailed(Exception ex) {
            // Failures other than ResponseException open the retry-or-exit dialog and return true;
            // for ResponseException it returns false. downLoading stays set here; the retry button
            // clears it.
            if (!(ex instanceof ResponseException)) {
                showForceUpdateErrorDialog(mContext, url);
                return true;
            }
            return false;
        }

        @Override
        public void requestParserFinishedOnAysncTask(Object result) {
        }

        @Override
        public void requestSuccess(Object result) {
            // Closes the progress dialog before the installer opens and the app exits.
            if (dialog != null && dialog.isShowing())
                dialog.cancel();

            // 安装APK
            AppUtils.installApk(mContext, Constants.storageRootPath + fileName);

            // 下载结束,退出应用

            downLoading = false;

            // Exits right after the install is started, so the forced path never returns to the
            // running app.
            PlaybackUtils.exitApp();
        }

        @Override
        public void uploadProgress(long total, long progress) {
            if (System.currentTimeMillis() - lastUpdateTime < 1000) {
                return;
            }

            float per = progress * 100L / total;
            if (System.currentTimeMillis() - lastUpdateTime >= 1000) {
                lastUpdateTime = System.currentTimeMillis();
                if (dialog != null) {
                    // Progress goes to the dialog's bar when a dialog exists; nothing else shows
                    // it on this path.
                    dialog.getProgressBar().setProgress((int) per);
                }
            }
        }
    };

    /**
     * Closes the progress dialog and offers Retry or Exit. Retry clears downLoading and calls
     * forceDownLoad with the same url, which re-shows the kept progress dialog.
     */
    private void showForceUpdateErrorDialog(final Context activity,
                                            final String url) {

        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        // This local dialog hides the field of the same name; the listeners below close only this
        // error dialog.
        final UpdateDialog dialog = new UpdateDialog(activity);

        dialog.setTitle(R.string.menu_update_fail);
        dialog.setContentText("升级失败,请重试！");
        dialog.getProgressBar().setProgress(0);

        // 从新进行强制升级
        View.OnClickListener confirm = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                // 从新进行下载
                downLoading = false;
                forceDownLoad(activity, url);
            }
        };

        View.OnClickListener cancel = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PlaybackUtils.exitApp();
                dialog.cancel();
            }
        };

        DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    PlaybackUtils.exitApp();
                    dialogInterface.cancel();
                }
                return true;
            }
        };

        dialog.setConfirmButton(R.string.retry, confirm);
        dialog.setCancelButton(R.string.exit, cancel);
        dialog.setOnKeyListener(listener);
        dialog.show();
    }

    /**
     * Reads the stored forced-update state from preferences. When a forced update is pending, it
     * either clears it because the installed version is already newer or shows the forced dialog
     * again; otherwise it runs a check when no check time is stored or a day has passed.
     */
    public void autoUpdateSoftware() {

        String lastCheckTime = PreferenceUtil
                .getString("lastUpdateTime");
        String currentTime = AppUtils.getCurrentDateTime();
        boolean isForceUpdate = PreferenceUtil
                .getBoolean("lastUpdateIsForce", false);
        CommonUtils.logDebug(CommonUtils.updateKey, "autoUpdateSoftware = " + isForceUpdate);

        String lastUpdateInfo = PreferenceUtil
                .getString("lastUpdateInfo");
        String lastUpdateVersion = PreferenceUtil
                .getString("lastUpdateVersion");
        String currentVersionName = CommonUtils.buildChannelId();
        // Versions are read as dot-separated numbers after the first segment: "a.2.5.30" gives
        // first 2, second 5, last 30. Stored and current names need at least four segments, or
        // indexOf returns -1 and substring throws.
        if (isForceUpdate) {// 手机上次选择了强制升级，但没有升级成功，这里需要判断服务器版本
            // This resource value is used only when no version is stored, and then the completion
            // test below cannot pass, so the forced dialog is shown again.
            String versionString = AppUtils.getString(R.string.software_publish_id);
            int versionId = Integer.parseInt(versionString);
            int lastversionFirst = 0;
            int lastversionSecond = 0;
            if (lastUpdateVersion != null && lastUpdateVersion.length() > 0) {
                int firstPositon = lastUpdateVersion.indexOf('.');
                int secondPositon = lastUpdateVersion.indexOf('.', firstPositon
                        + 1);
                lastversionFirst = Integer.parseInt(lastUpdateVersion
                        .substring(firstPositon + 1, secondPositon));

                int lastPostion = lastUpdateVersion.indexOf('.',
                        secondPositon + 1);
                lastversionSecond = Integer.parseInt(lastUpdateVersion
                        .substring(secondPositon + 1, lastPostion));

                lastPostion = lastUpdateVersion.lastIndexOf('.');
                versionId = Integer.parseInt(lastUpdateVersion.substring(lastPostion + 1));
            }
            // 获取当前版本号
            int firstPositon = currentVersionName.indexOf('.');
            int secondPositon = currentVersionName.indexOf('.', firstPositon
                    + 1);
            int currentversionFirst = Integer.parseInt(currentVersionName
                    .substring(firstPositon + 1, secondPositon));
            int thirdPosition = currentVersionName
                    .indexOf('.', secondPositon + 1);
            int currentversionSecond = Integer.parseInt(currentVersionName
                    .substring(secondPositon + 1, thirdPosition));
            int currentVersionThree = Integer
                    .parseInt(currentVersionName.substring(currentVersionName
                            .lastIndexOf('.') + 1));
            // 已经完成了这次强制升级
            if (lastUpdateVersion != null && lastUpdateVersion.length() > 0
                    && (currentversionFirst > lastversionFirst
                    || (currentversionFirst == lastversionFirst
                    && (currentversionSecond > lastversionSecond
                    || (currentversionSecond == lastversionSecond
                    && currentVersionThree > versionId))))) {
                // 更新标志
                PreferenceUtil.setBoolean(
                        "lastUpdateIsForce", false);
                //下一次强制更新则需要服务器配置，如果当前的版本不是被强制升级的版本，更新时应该弹出对话框
                PreferenceUtil.setString(
                        "lastUpdateVersion", currentVersionName);
            } else {
                // 重新设置
                UpdateInfo checkResult = new UpdateInfo();
                // Only the text and the force flag are set, so the source handed to forceDownLoad
                // is whatever UpdateInfo holds by default; forceDownLoad runs a fresh check when
                // that is null or empty.
                checkResult.setUpdateInfo(lastUpdateInfo);
                checkResult.setForceUpdate(true);
                showUpdateDialog(mContext, checkResult);
            }
        } else {
            CommonUtils.logDebug(CommonUtils.updateKey, "lastUpdateTime = " + lastCheckTime);
            CommonUtils.logDebug(CommonUtils.updateKey, "currentTime = " + currentTime);
            // 距上次检查超过一天
            if ((null == lastCheckTime || ("").equals(lastCheckTime))
                    || AppUtils.isTimeDifferenceExceeded(lastCheckTime, currentTime, DateUtils.DAY_IN_MILLIS)) {
                // Runs the check when no time is stored, the string is empty, or the gap exceeds
                // DateUtils.DAY_IN_MILLIS.
                new UpdateChecker(this).check(null);
                CommonUtils.logDebug(CommonUtils.updateKey, "autoUpdateSoftware force=false");
            }
        }
    }

    class DownloadRequest extends AsyncRequest {
        RequestCallback requestCallback;

        public DownloadRequest(RequestCallback callback, String url,
                               String filePath) {
            super();
            // The transfer begins inside the constructor, so creating a DownloadRequest is what
            // starts the download.
            onStartAsyncTaskGetFile(null, callback, url, filePath);
        }

        public void userCancelRequest() {
            cancleRequest();
        }
    }

    /**
     * Returns the callback that turns a check result into the update prompt.
     */
    public ResultCallback getUpdateCallBack() {
        return updateCallBack;
    }

    // 查询版本回调
    ResultCallback updateCallBack = new ResultCallback() {
        @Override
        public void callBack(Object object) {
            // The result must be a non-null UpdateInfo; showUpdateDialog reads its force flag at
            // once.
            UpdateInfo checkResult = (UpdateInfo) object;
            showUpdateDialog(mContext, checkResult);
        }
    };

    /**
     * 更新下载通知
     *
     * @param manager
     */
    private void finishDownloadNotification(Context context, NotificationManager manager,
                                            String content) {
        // Built without a channel id, it takes id 5 and replaces the ongoing progress notification
        // with a one-time message that plays the default sound.
        Notification n = new NotificationCompat.Builder(context)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0))
                .setSmallIcon(R.drawable.bg_ic_small) //
                .setContentTitle(AppUtils.getString(R.string.miralixApp)) //
                .setContentText(content).setDefaults(Notification.DEFAULT_SOUND).build();
        // Plain assignment replaces every other flag the builder set, leaving only auto-cancel so
        // a tap dismisses it.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(5, n);// 显示通知
    }

    /**
     * 仅提示更新回调接口
     */
    public ResultCallback getUpdateUrlCallBack() {
        return updateUrlCallBack;
    }

    // 仅提示更新接口的回调
    ResultCallback updateUrlCallBack = new ResultCallback() {
        @Override
        public void callBack(Object object) {
            updateUrlcallback(object);
        }
    };

    /**
     * An UpdateInfo with a non-empty source starts the forced download into the dialog already on
     * screen. A String closes that dialog and shows the text as a toast. Any other non-null object
     * is ignored. null, or an UpdateInfo with no source, opens the retry-or-exit dialog.
     */
    public void updateUrlcallback(Object object) {
        if (object != null) {
            if (object instanceof UpdateInfo) {
                url = ((UpdateInfo) object).getSrc();
                if (url != null && url.length() > 0) {
                    performForceDownload();
                    return;
                }
            } else if (object instanceof String) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                AppUtils.showGlobalToast((String) object, false);
                return;
            } else {
                return;
            }
        }
        showForceUpdateErrorDialog(mContext, url);
    }

    /**
     * 显示更新弹出框
     *
     * @param activity
     * @param result
     */
    public void showUpdateDialog(final Context activity, final UpdateInfo result) {
        /**
         * 更新的dialog
         */
        final UpdateDialog dialog = new UpdateDialog(activity);

        /**
         * 提示语
         */
        String certainStr = AppUtils.buildResourcePath(
                "words_auto_update_dialog_confirm", R.string.certain);

        // The force flag decides everything below: the download path, whether a cancel button
        // exists, and whether Back exits the app.
        final boolean isForceUpdate = result.isForceUpdate();

        TextView updateDLgInfo = (TextView) dialog
                .findViewById(R.id.dialog_update_layout_tv_content);
        // Left-aligned so multi-line release notes read as text rather than centered lines.
        updateDLgInfo.setGravity(Gravity.LEFT);
        dialog.setTitleText(AppUtils.buildResourcePath("words_auto_update_popup", R.string.menu_update));
        dialog.setContentText(result.getUpdateInfo());

        dialog.setConfirmButtonText(certainStr, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The prompt closes first; the forced path then opens its own separate progress
                // dialog.
                dialog.cancel();
                if (isForceUpdate) {
                    forceDownLoad(activity, result.getSrc());
                } else {
                    normalDownLoad(activity, result.getSrc());
                }
            }
        });

        // Only an optional update can be declined; closing it does nothing else.
        if (!isForceUpdate) {
            View.OnClickListener l = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isForceUpdate) {
                        PlaybackUtils.exitApp();
                    }
                    dialog.cancel();
                }
            };
            dialog.setCancelButton(R.string.cancel, l);
        } else {
            // A forced update cannot be dismissed by touch and has no cancel button, so Back,
            // which exits the app, is the only way out.
            dialog.setCancelable(false);
            dialog.setCancelVisible(false);
        }

        DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back only hides an optional prompt, but for a forced one it exits the app.
                    if (isForceUpdate) {
                        PlaybackUtils.exitApp();
                    }
                    dialogInterface.cancel();
                }
                return true;
            }
        };
        dialog.setOnKeyListener(listener);
        dialog.show();
    }
}
