/*
 * Downloads an APK inside a started service, shows its progress as an ongoing notification, and
 * hands the file to the installer when done. onStartCommand reads the base URL and file name from
 * the intent extras and calls downLoadApk with the service itself as listener. FileKeeper writes
 * the response body to the cache directory on a worker thread and reports back through
 * onUpdateProgress, onDownloadCompleted or onDownloadError. Both end callbacks cancel the
 * notification and stop the service. onCreate must run first, because it sets the context and
 * notification manager that the other methods use.
 */
package com.miralix.tvgeek.business.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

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

public class DownloadApkService extends Service implements OnHttpDownloadListener {

    /**
     * Kept across start commands, so a restart with a null intent can repeat the last download.
     */
    private String apkBaseUrl;
    private String apkName;

    /**
     * Notification ID shared by every progress update and both cancel calls, so they all act on
     * one notification.
     */
    private int DOWNLOAD_APK = 100;
    /**
     * Highest whole percentage already shown; only a larger value posts a new notification.
     */
    private int lastProgress = 0;
    private Context mContext;
    private NotificationManager mNotificationManager = null;

    /**
     * Channel ID and name used when building the notification on Android O and later.
     */
    public static final String CHANNELID = "101";
    public static final String CHANNELNAME = "升级apk";

    private void downLoadApk(OnHttpDownloadListener onHttpDownloadListener) {

        // The target sits in the app's cache directory under the bare file name, so the same name
        // always maps to the same path.
        final File qqApkFile = new File(mContext.getCacheDir(), apkName);
        if (onHttpDownloadListener != null)
            onHttpDownloadListener.onDownloadStarted();

        Call<ResponseBody> call = RetrofitManager.getInstance()
                .createDLService(MineApiService.class, apkBaseUrl)
                .downloadApk(apkName);

        // enqueue returns at once, and the result arrives later in one of the two callbacks.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Retrofit on Android delivers onResponse on the main thread, so the body is
                // written to disk on a new thread to keep file I/O off it.
                new Thread() {
                    @Override
                    public void run() {
                        FileKeeper.writeFileToDisk(response, qqApkFile, onHttpDownloadListener);
                    }
                }.start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure takes the same error path as a write error, with the exception
                // message appended to a prefix.
                if (onHttpDownloadListener != null)
                    onHttpDownloadListener.onDownloadError("异常：" + t.getMessage());
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can't be bound and is driven only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDownloadCompleted(String apkName) {
        // Removes the ongoing notification, which FLAG_NO_CLEAR otherwise keeps on screen, then
        // stops the service and installs the reported file.
        mNotificationManager.cancel(DOWNLOAD_APK);
        stopSelf();
        SystemUtil.installAPk(this, apkName);
    }

    @Override
    public void onDownloadError(String errorMsg) {
        mNotificationManager.cancel(DOWNLOAD_APK);
        stopSelf();
        Toastkeeper.getInstance().createBuilder(mContext).setMessage(errorMsg).show();
    }

    @Override
    public void onDownloadStarted() {

    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        // A null intent means the system restarted the service. If no file name is kept from an
        // earlier start there is nothing to download, so the service stops and asks not to be
        // restarted.
        if (intent == null && apkName == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // When the intent is null but a name is kept, the earlier URL and name are reused.
        if (intent != null) {
            apkBaseUrl = intent.getStringExtra("apkBaseUrl");
            apkName = intent.getStringExtra("apkName");
        }

        downLoadApk(this);

        // The base implementation returns START_STICKY, which is why a null intent can arrive and
        // is handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onUpdateProgress(long current, long total) {
        // Integer division truncates: 512 of 2048 bytes gives 25, and 2047 of 2048 gives 99 until
        // the last byte arrives.
        long perct = current*100L/total;
        // Skipping unchanged values limits notify calls to at most one per percent.
        if (perct > lastProgress) {
            lastProgress = (int) perct;
            updateProgressNotification(mContext, lastProgress);
        }
    }

    public void updateProgressNotification(Context context, int percent) {

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel whose ID already exists adds no second channel, so repeating this
            // on every update leaves a single channel.
            NotificationChannel channel = new NotificationChannel(CHANNELID, CHANNELNAME, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, CHANNELID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher));
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setShowWhen(false);
        builder.setContentTitle("下载中..." + percent + "%");
        builder.setProgress(100, percent, false);
        builder.setOngoing(true);
        builder.setShowWhen(false);
        //创建一个实例
        Notification notification = builder.build();
        // Replaces the builder's flags so the notification can't be swiped away or cleared. Only
        // the cancel calls in the end callbacks remove it.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        //当更新通知的消息时，要用原来的ID，如果是新通知，用新的ID
        mNotificationManager.notify(DOWNLOAD_APK, notification);
    }
}
