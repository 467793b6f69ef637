/*
 * Builds and posts the app's status-bar notifications: a persistent custom-layout bar with the
 * Wi-Fi name and shortcut buttons (id 4), push messages (id 1) and a Wi-Fi authentication prompt
 * (id 3). On Android O and later each poster first creates channel "1" and binds its builder to
 * it. For the persistent bar, isLightBackground, getBackgroundColor, findTextColor and
 * isSimilarColor inspect the text color of a default notification layout to choose white or black
 * text and icons. Shortcut taps arrive as broadcasts restricted to the app's own package, while
 * push taps open activities through the static targetIntent.
 */
package com.miralix.android.ijkplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.miralix.android.LoadingActivity;
import com.miralix.android.R;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.manager.CbcNotificationManager;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.PushInfo;
import com.miralix.android.model.TabInfo;
import com.miralix.android.view.mainpage.HomeActivity;
import com.miralix.android.view.personalcenter.ShortCutWiFiActivity;

import java.util.LinkedList;
import java.util.List;

public class NotificationHelper {


    /**
     * Written by showPushNotification on each non-voice path and read later in the same call;
     * being static, it keeps the last target between calls.
     */
    private static Intent targetIntent;






    /**
     * 遍历并找到颜色
     */
    private static int findTextColor(ViewGroup viewGroup) {
        // Breadth-first search that uses the list as a queue: children of the head group are
        // scanned, nested groups go to the tail, and the head is removed after scanning. The
        // result is the text color of the last non-white TextView found in that order, or
        // Color.TRANSPARENT if there is none, for example a layout whose only TextViews are white.
        int color = Color.TRANSPARENT;
        LinkedList<ViewGroup> viewTree = new LinkedList<>();
        viewTree.add(viewGroup);
        while (viewTree.size() > 0) {
            ViewGroup currentGroup = viewTree.getFirst();
            for (int i = 0; i < currentGroup.getChildCount(); i++) {
                if (currentGroup.getChildAt(i) instanceof ViewGroup) {
                    viewTree.add((ViewGroup) currentGroup.getChildAt(i));
                } else if (currentGroup.getChildAt(i) instanceof TextView) {
                    if (((TextView) currentGroup.getChildAt(i)).getCurrentTextColor()
                            != Color.WHITE) {
                        color = ((TextView) currentGroup.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            // remove(Object) drops the first matching element, which is the head taken by
            // getFirst.
            viewTree.remove(currentGroup);
        }
        return color;
    }
    /**
     * Posts notification id 4 from the miralix_notification layout; tapping its body opens
     * HomeActivity, while the app icon and the three buttons send broadcasts.
     */
    public static void showOngoingNotification(Context mContext) {

        NotificationManager manager =(NotificationManager)  mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        // Creating a channel whose id already exists does not add a duplicate, so this can run on
        // every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "1", "miralix_name", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(mContext, "1");
        } else {
            builder = new NotificationCompat.Builder(mContext);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later the bar joins the "group" group as an ordinary member, not its
            // summary.
            builder.setGroupSummary(false).setGroup("group");
        }
        builder.setSmallIcon(R.drawable.bg_ic_small);
        Intent intentHome = new Intent(mContext,HomeActivity.class);

        PendingIntent pi = PendingIntent.getActivity(mContext, 0x0b01, intentHome, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.miralix_notification);
        builder.setContent(mRemoteViews);

        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo() ;
        // getSSID returns the network name wrapped in double quotes when it is valid UTF-8, so the
        // quote characters are stripped; when AppUtils reports no Wi-Fi connection, a fixed
        // placeholder text is shown instead.
        mRemoteViews.setTextViewText(R.id.wifi_name,
                AppUtils.isWifiConnected() ?  wifiInfo.getSSID().replace("\"","").replace("\"","") : "未连接");

        // True when the default notification's text color lies at least 180 from black, meaning
        // the system draws light text, so white text and the white icon variants are used;
        // otherwise black text and the _black icons.
        if (isLightBackground(mContext,mRemoteViews)){
            mRemoteViews.setTextColor(R.id.wifi_name,Color.WHITE);
            mRemoteViews.setImageViewResource(R.id.btn_read,  R.drawable.ic_notification_read);
            mRemoteViews.setImageViewResource(R.id.btn_video, R.drawable.ic_notification_video);
            mRemoteViews.setImageViewResource(R.id.btn_free_wifi, R.drawable.ic_notification_wifi);
        }else {
            mRemoteViews.setTextColor(R.id.wifi_name,Color.BLACK);
            mRemoteViews.setImageViewResource(R.id.btn_read, R.drawable.ic_notification_read_black);
            mRemoteViews.setImageViewResource(R.id.btn_video, R.drawable.ic_notification_video_black);
            mRemoteViews.setImageViewResource(R.id.btn_free_wifi, R.drawable.ic_notification_wifi_black);
        }


        // The four click intents share one action and package and differ only in the ButtonId
        // extra: none for the app icon, 1 for Wi-Fi, 2 for video, 3 for read. PendingIntent
        // matching ignores extras, so each needs its own request code, 0 to 3; with a shared code,
        // FLAG_UPDATE_CURRENT would update a single record and every button would send the last
        // ButtonId.
        Intent intentAppIcon = new Intent("com.miralix.android.receiver.ButtonBroadcastReceiver");
        intentAppIcon.setAction("com.notification.intent.action.ButtonClick");
        // Limits delivery to receivers inside this app.
        intentAppIcon.setPackage(mContext.getPackageName());
        PendingIntent appIcon = PendingIntent.getBroadcast(mContext, 0, intentAppIcon,PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.iv_appIcon, appIcon);

        Intent intentWifi = new Intent("com.miralix.android.receiver.ButtonBroadcastReceiver");
        intentWifi.setAction("com.notification.intent.action.ButtonClick");
        intentWifi.setPackage(mContext.getPackageName());
        intentWifi.putExtra("ButtonId", 1);
        PendingIntent intentButtonWifi = PendingIntent.getBroadcast(mContext, 1, intentWifi,PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btn_free_wifi, intentButtonWifi);


        Intent intentVideo = new Intent("com.miralix.android.receiver.ButtonBroadcastReceiver");
        intentVideo.setAction("com.notification.intent.action.ButtonClick");
        intentVideo.setPackage(mContext.getPackageName());
        intentVideo.putExtra("ButtonId", 2);
        PendingIntent intentButtonVideo = PendingIntent.getBroadcast(mContext, 2, intentVideo,PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btn_video, intentButtonVideo);


        Intent intentButtonRead = new Intent("com.miralix.android.receiver.ButtonBroadcastReceiver");
        intentButtonRead.setAction("com.notification.intent.action.ButtonClick");
        intentButtonRead.putExtra("ButtonId", 3);
        intentButtonRead.setPackage(mContext.getPackageName());
        PendingIntent pendingIntentButton3 = PendingIntent.getBroadcast(mContext, 3, intentButtonRead,PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btn_read, pendingIntentButton3);

// 常驻，不可清除
        builder.setOngoing(true);

        // Stored under key 4, the same number used as the notification id below;
        // getBackgroundColor reads that key.
        Notification notification = builder.build();
        CbcNotificationManager.getInstance().getNotificationMap().put(4, notification);
        // This assignment overwrites the flags the builder set and keeps only no-clear and
        // ongoing, so a clear-all does not remove the bar.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        // Reusing id 4 replaces the previous bar instead of adding a second one.
        manager.notify(4, notification);



    }
    /**
     * Posts each push as notification id 1, so a new push replaces the previous one. When the tab
     * table has rows, pushInfo.type must be non-null because equals is called on it.
     */
    public static void showPushNotification(Context context, PushInfo pushInfo){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //加载渠道
            NotificationChannel channel = new NotificationChannel("1","miralix_name", NotificationManager.IMPORTANCE_HIGH);

            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "1");

        }else{
            builder = new NotificationCompat.Builder(context);
        }


        // The push title serves as both the ticker and the content title.
        builder.setTicker(pushInfo.getTitle());
        builder.setContentTitle(pushInfo.getTitle());
        builder.setContentText(pushInfo.getContent());
        //用户点击后，消息移除
        builder.setAutoCancel(true);
        //消息优先级
        builder.setPriority(Notification.PRIORITY_MAX);
        //添加默认设置，包括声音、灯光、震动等；
        builder.setDefaults(Notification.DEFAULT_ALL);
        //设置状态栏中的小图片
        builder.setSmallIcon(R.mipmap.cbc_launcher);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.cbc_launcher));

        Log.e("TAG","推送类型--"+pushInfo.type);
        Bundle bundle = new Bundle();
        // If the tab table is missing or empty, a tap opens LoadingActivity whatever the push
        // type.
        List<TabInfo> tabInfos = new TabInfoDAO(context).findAll();
        if(tabInfos == null || tabInfos.size() == 0){
            targetIntent = new Intent(context, LoadingActivity.class);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else{
            // Types are compared with the typeX fields of the same PushInfo; a type that matches
            // none of them falls back to a plain HomeActivity.
            if(pushInfo.type.equals(pushInfo.typeMain)){
                targetIntent = new Intent(context, HomeActivity.class);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }else if(pushInfo.type.equals(pushInfo.typeVoice)){
                //语音推送
                Intent intentVideo = new Intent("com.miralix.android.receiver.ButtonBroadcastReceiver");
                // Voice pushes do not use targetIntent: the tap sends a broadcast carrying the
                // video id, type and CP extras, and the method posts and returns here.
                intentVideo.setAction("com.notification.intent.action.Video");
                intentVideo.setPackage(context.getPackageName());
                intentVideo.putExtra("video_id_push", pushInfo.getVideoId());
                intentVideo.putExtra("video_type_push", pushInfo.getVideoType());
                intentVideo.putExtra("video_cp_push", pushInfo.getResCP());
                // FLAG_CANCEL_CURRENT cancels any earlier matching broadcast PendingIntent, so
                // only the newest video extras can be delivered.
                PendingIntent portraitPlayIntent = PendingIntent.getBroadcast(context, 0, intentVideo, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentIntent(portraitPlayIntent);
                //将Notification推送到状态栏
                manager.notify(1, builder.build());
                return;
            }else if(pushInfo.type.equals(pushInfo.typePage)){
                targetIntent = new Intent(context, HomeActivity.class);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                targetIntent.setAction("com.cbc.android.OPEN_BROWSER");
                // The url goes inside a Bundle stored under the PageBundle extra, alongside the
                // OPEN_BROWSER action.
                bundle.putString("url", pushInfo.getUrl());
                targetIntent.putExtra("PageBundle", bundle);
            }else if(pushInfo.type.equals(pushInfo.typeUrgency)){
                targetIntent = new Intent(context, HomeActivity.class);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                targetIntent.setAction("com.cbc.android.Open_URGENCY");
                // The urgency title, level and content go together in one Bundle under
                // UrgencyInfoBundle.
                bundle.putString("urgencyInfoTitle", pushInfo.getUrgencyInfoTitle());
                bundle.putString("urgencyInfoLevle", pushInfo.getUrgencyInfoLevle());
                bundle.putString("urgencyInfoContent", pushInfo.getUrgencyInfoContent());
                targetIntent.putExtra("UrgencyInfoBundle", bundle);
            }else{
                targetIntent = new Intent(context, HomeActivity.class);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        // getActivities starts both intents as a task stack with HomeActivity below the target, so
        // pressing back from the target returns to HomeActivity.
        Intent homeIntent = new Intent(context, HomeActivity.class);
        // Request code 1 with FLAG_CANCEL_CURRENT cancels the previous push's PendingIntent before
        // this one is created.
        PendingIntent parentPendingIntent = PendingIntent.getActivities(context, 1, new Intent[]{homeIntent, targetIntent}, PendingIntent.FLAG_CANCEL_CURRENT);
        //绑定点击事件
        builder.setContentIntent(parentPendingIntent);
        //将Notification推送到状态栏
        manager.notify(1, builder.build());
    }



    /**
     * Measures Euclidean distance in RGB and counts anything under 180 as similar. For black
     * against gray (100,100,100): sqrt(3·100²) ≈ 173.2, similar; against (138,138,138) ≈ 239, not
     * similar; against white ≈ 441.7, not similar.
     */
    private static boolean isSimilarColor(int backColor, int frontColor) {
        int threshold = 180;
        // OR-ing with 0xff000000 forces full alpha, so transparency never affects the extracted
        // 0–255 channels.
        int bgR = Color.red(backColor | 0xff000000);
        int bgG = Color.green(backColor | 0xff000000);
        int bgB = Color.blue(backColor | 0xff000000);
        int fgR = Color.red(frontColor | 0xff000000);
        int fgG = Color.green(frontColor | 0xff000000);
        int fgB = Color.blue(frontColor | 0xff000000);
        double dist = Math.sqrt((bgR - fgR) * (bgR - fgR) +
                (bgG - fgG) * (bgG - fgG) + (bgB - fgB) * (bgB - fgB));
        if (dist < threshold) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the color from getBackgroundColor, which is a text color, lies at least
     * 180 from black; for example, the white title text of a dark notification gives true.
     */
    public static boolean isLightBackground(Context context, RemoteViews mRemoteViews) {
        return !isSimilarColor(Color.BLACK, getBackgroundColor(context,mRemoteViews));
    }


    /**
     * Returns a text color, not a fill color: it builds an empty default notification and inflates
     * that notification's contentView layout, or the supplied custom layout when contentView is
     * null. The color of the android.R.id.title TextView is used if that view exists; otherwise
     * findTextColor searches the whole tree.
     */
    public static int getBackgroundColor(Context context, RemoteViews mRemoteViews) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification normal = builder.build();
        Notification notification = CbcNotificationManager.getInstance().getNotificationMap().get(4);




        // 取默认通知布局中标题的文字颜色
        int backColor = Color.TRANSPARENT;
        int layoutId = normal.contentView != null ? normal.contentView.getLayoutId()
                : mRemoteViews.getLayoutId();
        // Inflated without a parent only to read colors; the view is never attached or shown.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        if (viewGroup.findViewById(android.R.id.title) != null) {
            TextView textView = (TextView) viewGroup.findViewById(android.R.id.title);
            backColor = textView.getCurrentTextColor();
        } else {
            backColor = findTextColor(viewGroup);
        }
        return backColor;
    }


    /**
     * Posts id 3; a tap opens ShortCutWiFiActivity through request code 1 with
     * FLAG_CANCEL_CURRENT, and auto-cancel then removes the notification.
     */
    public static void showWifiAuthNotification(Context mContext){

        NotificationManager manager =(NotificationManager)  mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1","miralix_name",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(mContext,"1");
        }else {
            builder = new NotificationCompat.Builder(mContext);
        }
        builder.setSmallIcon(R.drawable.auth_wifi_icon);
        builder.setContentTitle(AppUtils.getString(R.string.miralix_wifi_auth_ssid_tip));
        builder.setContentText(AppUtils.getString(R.string.miralix_wifi_auth_ssid_tip_content));
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setTicker(AppUtils.getString(R.string.miralix_wifi_auth_ssid_tip));
        builder.setAutoCancel(true);
        builder.setDefaults(8);
        Intent intent = new Intent(mContext, ShortCutWiFiActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,1,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        //将Notification推送到状态栏
        Notification notification =  builder.build();
        manager.notify(3, notification);
    }
}
