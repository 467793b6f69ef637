/*
 * Static helpers that take a user action and open the matching screen: partner entries, web
 * downloads, iQiyi items, series and single videos, books and live channels. They also handle app
 * exit, gate push notifications and switch a traffic mode on and off. The two video paths request
 * video info, set the shared needPay flag from the response, and then open either
 * BestVideoActivity (when the cp field is "-1") or IJKPlayerActivity with a VideoBean.
 * bestVideoEnabled is set only from the initVideoShell listener and is read when a cp "-1" item
 * arrives. enterTrafficMode stores the home tab's URL and child tab id, and exitTrafficMode writes
 * them back; switchChannel decides between the two after refreshing the channel config.
 */
package com.miralix.android.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.bestv.app.view.InitShellApplicationContextListener;
import com.bestv.app.view.VideoViewShell;
import com.miralix.android.R;
import com.miralix.android.book.reader.BookActivity;
import com.miralix.android.book.reader.database.BookHistoryDao;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.view.TextDialog;
import com.miralix.android.ijkplayer.IJKPlayerActivity;
import com.miralix.android.ijkplayer.NotificationHelper;
import com.miralix.android.ijkplayer.VideoBean;
import com.miralix.android.ijkplayer.util.PlayerIntentKeys;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.IqiyiVideoInfo;
import com.miralix.android.model.LifeParterInfo;
import com.miralix.android.model.ObjectPair;
import com.miralix.android.model.PushInfo;
import com.miralix.android.model.TabInfo;
import com.miralix.android.request.ApkDownloadTask;
import com.miralix.android.request.IqiyiVideoTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.VideoInfoRequest;
import com.miralix.android.view.bestvplayer.BestVideoActivity;
import com.miralix.android.view.dialog.LifeParterDialog;
import com.miralix.android.view.mainpage.MiraLixMainActivity;
import com.miralix.android.view.personalcenter.UserSettingActivity;
import com.miralix.android.view.video.IqiyiPlayDetailActivity;
import com.miralix.android.wmh.WapTokenHelper;
import com.miralix.android.wmh.WyWapActivity;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackUtils {
    public static int typeOne = 1;
    public static int typeTwo = 2;

    /**
     * Parsed with Color.parseColor in showLifeParterDialog and used as the tint colour for the
     * partner dialog.
     */
    private static String statusBarColor = "#616161";
    /**
     * Home tab (row id 1) URL as it was before enterTrafficMode replaced it; exitTrafficMode
     * writes it back. No other method here assigns it.
     */
    private static String savedTabUrl;
    /**
     * Child tab id of the home tab, saved and restored together with savedTabUrl.
     */
    private static String savedChildTabId;
    /**
     * Set true by enterTrafficMode and false by exitTrafficMode or by a channel change in
     * switchChannel. The check in enterTrafficMode stops a second call from saving the replaced
     * CMMB address over savedTabUrl.
     */
    private static boolean trafficMode = false;

    /**
     * Overwritten by every successful series or single-video response. It is true only when
     * "state" is true and "pay_state" is false, and it controls whether the pay and VIP texts
     * reach the player.
     */
    public static boolean needPay = false;
    static Intent pendingIntent = null;
    /**
     * Changed only by setBestVideoEnabled, which the initVideoShell listener calls. While false, a
     * cp "-1" video shows a toast and starts the shell init instead of playing.
     */
    public static boolean bestVideoEnabled = false;
    /** Whether a pop-up browser page is open; a page asking to close it ("close_popBrower") clears it. */
    public static boolean popBrowserOpen = false;



    /**
     * Steps run in a fixed order: cancel all notifications, call the application's exit, ask
     * ActivityManager to restart the package, then kill this process.
     */
    public static void exitApp() {
        Context context = ApplicationData.globalContext;

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        ApplicationData.globalContext.exit();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String currentPackageName = context.getPackageName();
        am.restartPackage(currentPackageName);
        // Killing our own pid ends the process, so no code placed after this line would run. Every
        // cleanup step has to come before it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Builds a TextDialog whose left button cancels it and opens UserSettingActivity, and whose
     * right button only cancels it.
     */
    public static void showDownloadSettingDialog(final Activity activity) {
        final TextDialog dialog = new TextDialog(activity);
        dialog.setTitle(R.string.dialog_download_setting_title);
        dialog.setContentText(R.string.dialog_download_setting_content);
        dialog.setLeftButton(R.string.setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                activity.startActivity(new Intent(activity, UserSettingActivity.class));
            }
        });
        dialog.setRightButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Any key event cancels the dialog. Returning false leaves the event unconsumed, so the
        // dialog's default key handling still runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.cancel();
                return false;
            }
        });
    }

    /**
     * Chooses what to do from the partner type. A URL type hands the URL back through callBack so
     * the caller decides how to show it. An APP type starts the installed app, or falls back to
     * openWebPage with the same URL. The SDK type is handled below. Any other type does nothing,
     * and callBack is used only for the URL type.
     */
    public static void openLifeParter(Activity activity, LifeParterInfo parterInfo, CallBackInterface callBack) {
        if (parterInfo.getType() == LifeParterInfo.PARTER_TYPE_URL) {
            callBack.callBack(parterInfo.getUrl());
        }
        else if (parterInfo.getType() == LifeParterInfo.PARTER_TYPE_APP) {
            ObjectPair<String, String> installedApp = 
                    CommonUtils.findInstalledApp(activity, parterInfo.getSdkProperties());
            if (installedApp != null) {
                // MAIN plus LAUNCHER with an explicit component starts the found app the same way
                // its launcher icon would. NEW_TASK puts it in its own task.
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(
                        installedApp.getObject1(), installedApp.getObject2());
                intent.setComponent(cn);
                activity.startActivity(intent);
            }
            else {
                openWebPage(activity, parterInfo.getUrl());
            }
        }
        else if (parterInfo.getType() == LifeParterInfo.PARTER_TYPE_SDK) {
            // The SDK URL has the form "uri|path". Without a "|" nothing opens, and only the
            // "miralix:lifewy" uri is handled.
            String uriAndPath = parterInfo.getUrl();
            int index = uriAndPath.indexOf("|");
            if (index != -1) {
                String uri = uriAndPath.substring(0, index);
                String path = uriAndPath.substring(index + 1);
                if ("miralix:lifewy".equals(uri)) {
                    // New user and guest tokens are stored in WapTokenHelper's static fields
                    // before WyWapActivity starts, so each SDK open gets fresh values.
                    WapTokenHelper.userToken = WapTokenHelper.buildToken();
                    WapTokenHelper.guestToken = WapTokenHelper.buildToken();
                    Intent intent = new Intent(activity, WyWapActivity.class);
                    // Everything after the first "|" is passed on. For example,
                    // "miralix:lifewy|/home" gives uri "miralix:lifewy" and the extra "/home".
                    intent.putExtra("url", path);
                    activity.startActivity(intent);
                }
            }
        }
    }

    public static void openWebPage(Activity activity, String url) {
        // The constructor call is the whole action; the task object is not kept.
        new ApkDownloadTask(activity, url);
    }

    public static void openIqiyiVideo(final Activity activity, String url, int type) {
        // The floating window service is stopped before the load. A null result opens nothing; a
        // non-null result is cast to IqiyiVideoInfo and copied field by field into extras for
        // IqiyiPlayDetailActivity.
        CommonUtils.stopFloatingWindowService(activity);
        new IqiyiVideoTask().loadVideo(activity, url, type, new ResultCallback() {
            @Override
            public void callBack(Object object) {
                if (object != null) {
                    IqiyiVideoInfo videoInfo = (IqiyiVideoInfo) object;
                    Intent intent = new Intent(activity, IqiyiPlayDetailActivity.class);
                    intent.putExtra("iqiyi_url", videoInfo.getVideoUrl());
                    intent.putExtra("iqiyi_auth", videoInfo.isVideoAuth());
                    intent.putExtra("iqiyi_title", videoInfo.getVideoName());
                    intent.putExtra("iqiyi_icon", videoInfo.getImgUrl());
                    intent.putExtra("iqiyi_id", videoInfo.getVideoId());
                    intent.putExtra("iqiyi_type", videoInfo.getVidoType());
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Takes the series id, type and episode number from the URL, requests the episode, and opens
     * the player that matches the response. The callback argument is not used in this method.
     */
    public static void playSeriesVideo(final Activity activity, final String url, int watchType, CallBackInterface callback) {
        // With no "|", index is -1 and substring(0) keeps the whole URL. Only the part before the
        // first "&" is kept as the detail URL.
        int index = url.indexOf("|");
        String[] urlPieces = url.substring(index + 1).split("&");
        String urlPlayDetail = urlPieces[0];
        if (!urlPlayDetail.startsWith("http")) {
            urlPlayDetail = CommonUtils.joinPath(AppUtils.getAddress(), urlPlayDetail);
        }
        final String playUrlDetail = urlPlayDetail;
        
        // The second-to-last path segment is the series type and the last is the id. Example:
        // "x|/v/series/123#4?a=b&c" gives the detail URL "/v/series/123#4?a=b" joined to the app
        // address, seriesType "series" and liveId "123#4?a=b".
        String[] urlDetailPieces = urlPlayDetail.split("/");
        final String seriesType = urlDetailPieces[urlDetailPieces.length - 2];
        String liveId = urlDetailPieces[urlDetailPieces.length - 1];

        String seriesNumber = "0";
        int openIndex = liveId.indexOf("?");
        // The "#" split happens only when the last segment contains "?" and the type is "series".
        // From the example, liveId becomes "123" and seriesNumber becomes "4". Otherwise
        // seriesNumber stays "0".
        if (openIndex != -1) {
            liveId = liveId.substring(0, openIndex);
            try {
                if ("series".equalsIgnoreCase(seriesType)) {
                    String[] idAndIndex = liveId.split("#");
                    liveId = idAndIndex[0];
                    if (idAndIndex.length > 1) {
                        seriesNumber = idAndIndex[1];
                    }
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Integer.parseInt throws NumberFormatException unless liveId is all digits. This runs
        // before the request is sent, so nothing is requested for such an id.
        final int seriesId = Integer.parseInt(liveId);
        VideoInfoRequest request = new VideoInfoRequest(activity);
        request.requestSeriesVideo(activity, liveId, seriesType, seriesNumber, watchType, new ResultCallback() {
            @Override
            public void callBack(Object result) {
                if (result != null) {
                    try {
                        // needPay is set before the later getString calls. A JSONException from a
                        // missing later key still leaves needPay updated, and nothing opens.
                        JSONObject jsonObject = ((JSONObject) result).getJSONObject("videoInfoPay");
                        String cpFlag = jsonObject.getString("cp");
                        Boolean payFlag = jsonObject.getBoolean("state");
                        Boolean buyFlag = jsonObject.getBoolean("pay_state");
                        if (payFlag && !buyFlag) {
                            needPay = true;
                        }
                        else {
                            needPay = false;
                        }
                        String videoId = jsonObject.getString("videoId");
                        String videoImage = jsonObject.getString("imgUrl");
                        String videoUrl = jsonObject.getString("videoUrl");
                        String videoName = jsonObject.getString("videoName");
                        String offset = jsonObject.getString("offset");
                        jsonObject.getBoolean("download_state");
                        String start_offset = jsonObject.getString("startOffset");
                        String end_offset = jsonObject.getString("endOffset");
                        String vipText = jsonObject.getString("vipText");
                        String payText = jsonObject.getString("payText");
                        String vipUrl = jsonObject.getString("vipUrl");
                        String payUrl = jsonObject.getString("payUrl");
                        String seriesNum = jsonObject.getString("seriesNum");
                        // This liveId is the response's videoId, separate from the URL id held in
                        // seriesId. VideoBean gets it as the id, and seriesId goes to
                        // applySourceType.
                        int liveId = Integer.parseInt(videoId);
                        if ("-1".equals(cpFlag)) {
                            if (bestVideoEnabled) {
                                String galmevelContentId = jsonObject.getString("fdn_code");
                                // "#" is not special in a regex, so every "#" becomes "/". For
                                // example, ".../series/123#4?a=b" becomes ".../series/123/4?a=b".
                                String webUrl = playUrlDetail.replaceAll("#", "/");
                                Intent intent = new Intent(activity, BestVideoActivity.class);
                                intent.putExtra("playDetail", webUrl);
                                intent.putExtra("title", videoName);
                                intent.putExtra("fdn_code", galmevelContentId);
                                intent.putExtra("videoId", videoId);
                                intent.putExtra("offset", offset);
                                intent.putExtra("webUrl", webUrl);
                                intent.putExtra("image", videoImage);
                                intent.putExtra("seriesId", seriesId + "");
                                intent.putExtra("seriesNum", seriesNum);
                                // The pay and VIP extras are present only when the item needs
                                // paying. When they are absent, the player receives none of the
                                // four keys.
                                if (needPay) {
                                    intent.putExtra("vipText", jsonObject.getString("vipText"));
                                    intent.putExtra("payText", jsonObject.getString("payText"));
                                    intent.putExtra("vipUrl", jsonObject.getString("vipUrl"));
                                    intent.putExtra("payUrl", jsonObject.getString("payUrl"));
                                }
                                // The raw URL passed in is forwarded only on this series path;
                                // playVideoById sends no originalUrl.
                                intent.putExtra("originalUrl", url);
                                activity.startActivity(intent);
                                return;
                            }
                            else {
                                AppUtils.showGlobalToast("播放器初始化不成功，请稍后再试", true);
                                // The current request ends here without retrying. A later call
                                // takes the BestVideo route once onInitComplete has set
                                // bestVideoEnabled.
                                initVideoShell(activity);
                                return;
                            }
                        } 

                        // Only the non-"-1" path reads the second "videoInfo" object, which holds
                        // the share fields and the comment, download, favourite and share flags.
                        JSONObject videoInfo = ((JSONObject) result).getJSONObject("videoInfo");
                        String shareTitle = videoInfo.getString("shareTitle");
                        String shareContent = videoInfo.getString("shareContent");
                        String shareUrl = videoInfo.getString("shareUrl");
                        String shareImageUrl = videoInfo.getString("shareImage");
                        String webUrl = playUrlDetail.replaceAll("#", "/");
                        Intent intent = new Intent(activity, IJKPlayerActivity.class);
                        VideoBean playerExtra = new VideoBean();
                        playerExtra.setId(liveId);
                        playerExtra.setUrl(videoUrl);
                        playerExtra.setWebUrl(webUrl);
                        playerExtra.setName(videoName);
                        playerExtra.applySourceType(seriesType, seriesId);
                        // The trial-watch flag follows needPay, so an unpaid item opens in trial
                        // mode.
                        playerExtra.setAttemptWatch(needPay);
                        playerExtra.setLogoUrl(videoImage);
                        playerExtra.setSeriesNum(seriesNum);
                        playerExtra.setStartOffset(start_offset);
                        playerExtra.setEndOffset(end_offset);
                        playerExtra.setShareContent(shareContent);
                        playerExtra.setShareTitle(shareTitle);
                        playerExtra.setShareUrl(shareUrl);
                        playerExtra.setShareImage(shareImageUrl);
                        playerExtra.setCommentState(videoInfo.getBoolean("commentState"));
                        playerExtra.setDownloadState(videoInfo.getBoolean("downloadState"));
                        playerExtra.setFavState(videoInfo.getBoolean("favState"));
                        playerExtra.setShareState(videoInfo.getBoolean("shareState"));
                        if (needPay) {
                            playerExtra.setVipText(vipText);
                            playerExtra.setPayText(payText);
                            playerExtra.setVipUrl(vipUrl);
                            playerExtra.setPayUrl(payUrl);
                        }
                        intent.putExtra(PlayerIntentKeys.VIDEO_BEAN, playerExtra);
                        activity.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Refuses to open while a serial download of this book is still running (serial flag set and
     * finish flag unset). A book missing from history skips that check.
     */
    public static void openBook(Activity activity, final String bookId, int bookIndex, final String chapterId,
            final String musicId, final int offset, int chapterTotalSize, boolean isInsideOpen) {
        BookInfo bookInfo = new BookHistoryDao().getBook(bookId);
        if (bookInfo != null) {
            if (bookInfo.getSerialDownloadFlag() && !bookInfo.getDownloadFinishFlag()) {
                AppUtils.showGlobalToast(AppUtils.getString(R.string.download_progressing), false);
                return;
            }
        }
        //判断该书是否有更新，有更新则使用新的章节总数并清除更新标记
        Map<String, BookInfo> updateBookInfoWarn = ApplicationData.getUpdateWarnInfo().updateBookInfo;
        if (updateBookInfoWarn != null) {
            if (updateBookInfoWarn.containsKey(bookId)) {
                chapterTotalSize = updateBookInfoWarn.get(bookId).getChapterTotalSize();
                // Removing the entry means a later open of the same book uses the chapterTotalSize
                // given by its caller again.
                ApplicationData.getUpdateWarnInfo().isUpdateList.put(bookId,false);               
                ApplicationData.getUpdateWarnInfo().updateBookInfo.remove(bookId);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("chapterNum", bookIndex);
        bundle.putString("chapterID", chapterId);
        bundle.putInt("offset", offset);
        bundle.putString("musicID", musicId);
        bundle.putInt("chapterTotalSize", chapterTotalSize);
        bundle.putBoolean("isInsideOpen", isInsideOpen);
        // When the caller is already a BookActivity, the bundle is loaded in place rather than
        // stacking a second reader. Otherwise the bundle travels nested under the "BookActivity"
        // extra key.
        if (activity instanceof BookActivity) {
            ((BookActivity) activity).openFromBundle(bundle);
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("BookActivity", bundle);
            intent.setClass(activity, BookActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Follows the same flow as playSeriesVideo, but the id and the type come from the caller
     * instead of being parsed from a URL. There is no originalUrl extra.
     */
    public static void playVideoById(final Activity activity, final String playDetail, final String videoIdentity,
            int videoType, final String type) {
        CommonUtils.stopFloatingWindowService(activity);

        VideoInfoRequest request = new VideoInfoRequest(activity);
        request.requestVideoInfo(activity, videoIdentity, type, videoType, new ResultCallback() {
            @Override
            public void callBack(Object result) {
                Log.e("TAG", "请求数据2——" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = ((JSONObject) result).getJSONObject("videoInfoPay");
                        String video_Id = jsonObject.getString("videoId");
                        int videoId = Integer.parseInt(video_Id);
                        Boolean payFlag = jsonObject.getBoolean("state");
                        Boolean buyFlag = jsonObject.getBoolean("pay_state");
                        String cpFlag = jsonObject.getString("cp");
                        if (payFlag && !buyFlag) {
                            needPay = true;
                        } else {
                            needPay = false;
                        }
                        String offset = jsonObject.getString("offset");
                        String videoImageUrl = jsonObject.getString("imgUrl");
                        String videoUrl = jsonObject.getString("videoUrl");
                        String videoName = jsonObject.getString("videoName");
                        String seriesNum = jsonObject.getString("seriesNum");
                        jsonObject.getBoolean("download_state");
                        String start_offset = jsonObject.getString("startOffset");
                        String end_offset = jsonObject.getString("endOffset");
                        String vipText = jsonObject.getString("vipText");
                        String payText = jsonObject.getString("payText");
                        String vipUrl = jsonObject.getString("vipUrl");
                        String payUrl = jsonObject.getString("payUrl");
                        // videoIdentity must be all digits, because Integer.parseInt throws
                        // otherwise. It becomes the series id given to applySourceType, while
                        // videoId from the response becomes the bean's id.
                        int seriesIdNum = Integer.parseInt(videoIdentity);
                        if ("-1".equals(cpFlag)) {
                            if (bestVideoEnabled) {
                                String galmevelContentId = jsonObject.getString("fdn_code");
                                String webUrl = playDetail.replaceAll("#", "/");
                                Intent intent = new Intent(activity, BestVideoActivity.class);
                                intent.putExtra("playDetail",webUrl);
                                intent.putExtra("title",videoName);
                                intent.putExtra("fdn_code",galmevelContentId);
                                intent.putExtra("videoId", video_Id);
                                intent.putExtra("offset",offset);
                                intent.putExtra("webUrl" , webUrl);
                                intent.putExtra("image", videoImageUrl);
                                // Here the seriesId extra is the caller's videoIdentity string
                                // unchanged.
                                intent.putExtra("seriesId", videoIdentity);
                                intent.putExtra("seriesNum", seriesNum);
                                if(needPay) {
                                    intent.putExtra("vipText" , jsonObject.getString("vipText") );
                                    intent.putExtra("payText" , jsonObject.getString("payText") );
                                    intent.putExtra("vipUrl" , jsonObject.getString("vipUrl") );
                                    intent.putExtra("payUrl" , jsonObject.getString("payUrl") );
                                }
                                activity.startActivity(intent);
                                return;
                            }
                            else {
                                AppUtils.showGlobalToast("播放器初始化不成功，请稍后再试", true);
                                initVideoShell(activity);
                                return;
                            }
                        }
                        
                        JSONObject videoInfo = ((JSONObject) result).getJSONObject("videoInfo");
                        String shareTitle = videoInfo.getString("shareTitle");
                        String shareContent = videoInfo.getString("shareContent");
                        String shareUrl = videoInfo.getString("shareUrl");
                        String shareImageUrl = videoInfo.getString("shareImage");
                        String webUrl = playDetail.replaceAll("#", "/");
                        VideoBean playerExtra = new VideoBean();
                        playerExtra.setId(videoId);
                        playerExtra.setUrl(videoUrl);
                        playerExtra.setWebUrl(webUrl);
                        playerExtra.setName(videoName);
                        playerExtra.applySourceType(type, seriesIdNum);
                        playerExtra.setAttemptWatch(needPay);
                        playerExtra.setLogoUrl(videoImageUrl);
                        playerExtra.setSeriesNum(seriesNum);
                        playerExtra.setStartOffset(start_offset);
                        playerExtra.setEndOffset(end_offset);
                        playerExtra.setShareContent(shareContent);
                        playerExtra.setShareTitle(shareTitle);
                        playerExtra.setShareUrl(shareUrl);
                        playerExtra.setShareImage(shareImageUrl);
                        playerExtra.setCommentState(videoInfo.getBoolean("commentState"));
                        playerExtra.setDownloadState(videoInfo.getBoolean("downloadState"));
                        playerExtra.setFavState(videoInfo.getBoolean("favState"));
                        playerExtra.setShareState(videoInfo.getBoolean("shareState"));
                        if (needPay) {
                            playerExtra.setVipText(vipText);
                            playerExtra.setPayText(payText);
                            playerExtra.setVipUrl(vipUrl);
                            playerExtra.setPayUrl(payUrl);
                        }
                        Intent intent = new Intent(activity, IJKPlayerActivity.class);
                        intent.putExtra(PlayerIntentKeys.VIDEO_BEAN, playerExtra);
                        activity.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void showLifeParterDialog(final Activity activity, List<LifeParterInfo> parters, String title, CallBackInterface callback) {
        // Copied into final locals so the anonymous DialogTintCallback below can capture them.
        final List<LifeParterInfo> fParters = parters;
        final String fTitle = title;
        final CallBackInterface fCallback = callback;
        com.tint.dialog.DialogTintManager.getInstance().prepare(activity, new com.tint.dialog.DialogTintCallback() {
            @Override
            public void onReady() {
                // The dialog is created only once DialogTintManager reports it is ready. It is
                // then shown fully opaque (alpha 255) with the statusBarColor tint.
                LifeParterDialog dialog = new LifeParterDialog(activity, fParters, fTitle, fCallback);
                com.tint.dialog.DialogTintManager.getInstance().setAlpha(255)
                        .setColor(Color.parseColor(statusBarColor)).show(dialog);
            }
        });
    }

    public static void initIjkPlayer(final Context context) {
        // The only step taken here is posting the Wi-Fi authentication notification.
        NotificationHelper.showWifiAuthNotification(context);
    }

    public static void handlePush(Context context, PushInfo pushInfo) {
        // A stored true for "push_switch" suppresses the notification; false lets it show.
        boolean enableStatus = PrefsUtil.getBoolean(context, "push_switch");
        if (!enableStatus) {
            NotificationHelper.showPushNotification(context, pushInfo);
        }
    }
    
    
    public static void setBestVideoEnabled(boolean enabled) {
        bestVideoEnabled = enabled;
    }

    @SuppressWarnings("deprecation")
    public static void enterTrafficMode() {
        // The check keeps a repeat call from overwriting the saved tab values with the CMMB
        // address set below.
        if (!trafficMode) {
            AppUtils.showGlobalToast("进入免流量模式", true);
            trafficMode = true;
            
            TabInfoDAO tabInfoDAO = new TabInfoDAO(ApplicationData.globalContext);
            // Row id 1 is the home tab. Its current URL and child tab id are saved, then replaced
            // by the CMMB home address with no child tab, and the row is written back.
            TabInfo cmmbHomeInfo = tabInfoDAO.findById(1);
            savedTabUrl = cmmbHomeInfo.getTabUrl();
            savedChildTabId = cmmbHomeInfo.getChildTabId();
            cmmbHomeInfo.setTabUrl(CmmbConfig.getCmmbHomePageAddress());
            cmmbHomeInfo.setChildTabId(null);
            tabInfoDAO.updateTab(cmmbHomeInfo);

            // The main activity restarts after the tab row is written, so it reloads with the new
            // home address. MiraLixMainActivity.instance must be set by then.
            MiraLixMainActivity.instance.restartActivity();
            // The tab controller is given the new flag only after the restart call.
            MiraLixMainActivity.instance.getTabController().setTrafficMode(trafficMode);
        }
    }

    public static void initVideoShell(Activity activity) {
        // Passes the application context rather than the activity. Success enables the BestVideo
        // route, and failure disables it, so a failed init leaves cp "-1" items on the
        // toast-and-retry path.
        VideoViewShell.InitShellApplicationContext(activity.getApplicationContext(),new InitShellApplicationContextListener() {
            @Override
            public void onInitComplete() {
                setBestVideoEnabled(true);
            }
            @Override
            public void onInitFailed() {
                setBestVideoEnabled(false);
            }
        });
    }

    public static void playLiveChannel(Activity activity, String channelStr) {
        // 字段以"|"分隔：前缀|直播类型|频道ID|频道名|播放地址|图标地址|网页地址
        int liveTypeBegin = channelStr.indexOf("|") + 1;
        int liveTypeEnd = channelStr.indexOf("|", liveTypeBegin);
        int channelIdBegin = liveTypeEnd + 1;
        int channelIdEnd = channelStr.indexOf("|", channelIdBegin);
        int channelNameBegin = channelIdEnd + 1;
        int channelNameEnd = channelStr.indexOf("|", channelNameBegin);
        int channelUrlBegin = channelNameEnd + 1;
        int channelUrlEnd = channelStr.indexOf("|", channelUrlBegin);
        int logoUrlBegin = channelUrlEnd + 1;
        int logoUrlEnd = channelStr.indexOf("|", logoUrlBegin);
        
        String serverAddress = CmmbConfig.getCmmbHostAddress();
        String channelId = channelStr.substring(channelIdBegin, channelIdEnd);
        String channelName = channelStr.substring(channelNameBegin, channelNameEnd);
        String channelUrl = channelStr.substring(channelUrlBegin, channelUrlEnd);
        String logoUrl = channelStr.substring(logoUrlBegin, logoUrlEnd);
        String webUrl = channelStr.substring(logoUrlEnd + 1);
        String liveType = channelStr.substring(liveTypeBegin, liveTypeEnd);
        
        try {
            if (!AppUtils.isEmpty(channelName)) {
                // The channel name arrives URL-encoded. For example, "News%20One" decodes to "News
                // One". An empty name is left as it is.
                channelName = URLDecoder.decode(channelName, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String dirFlag = "/cbc/";
        // Only the "liveurl" type drops the "/cbc/" directory from the stream path. The logo
        // always goes under "/cbc/" and the web page under "/cbc/html/".
        if ("liveurl".equalsIgnoreCase(liveType)) {
            dirFlag = "/";
        }
        String realUrl = serverAddress + dirFlag + CommonUtils.trimLeadingSeparators(channelUrl);
        // An empty logo or web value stays empty rather than becoming a bare server path.
        if (!AppUtils.isEmpty(logoUrl)) {
            logoUrl = serverAddress + "/cbc/" + CommonUtils.trimLeadingSeparators(logoUrl);
        }
        if (!AppUtils.isEmpty(webUrl)) {
            webUrl = serverAddress + "/cbc/html/" + CommonUtils.trimLeadingSeparators(webUrl);
        }
        // Only "transcoded" counts as on-demand video; every other type, unknown ones included, is
        // treated as live and passed to applySourceType as "liveurl".
        int type = "transcoded".equalsIgnoreCase(liveType) ? ResItem.TYPE_VOD_VIDEO : ResItem.TYPE_LIVE_VIDEO;
        
        // channelId must be all digits, because Integer.parseInt throws otherwise. The same id
        // goes into the VideoItem and the VideoBean.
        VideoItem videoItem = new VideoItem(Integer.parseInt(channelId));
        videoItem.setUrl(realUrl);
        videoItem.setLogoUrl(logoUrl);
        videoItem.setName(channelName);
        videoItem.setType(type);
        
        // The player page reads the video from a VideoBean.
        VideoBean playerExtra = new VideoBean();
        playerExtra.setId(videoItem.getId());
        playerExtra.setUrl(realUrl);
        playerExtra.setWebUrl(webUrl);
        playerExtra.setName(channelName);
        playerExtra.setLogoUrl(logoUrl);
        playerExtra.applySourceType(type == ResItem.TYPE_VOD_VIDEO ? "transcoded" : "liveurl", 0);

        Intent intent = new Intent(activity, IJKPlayerActivity.class);
        // The player gets the channel as a VideoItem and as a VideoBean, plus the web URL under
        // "playDetail".
        intent.putExtra("channel", videoItem);
        intent.putExtra("playDetail", webUrl);
        intent.putExtra(PlayerIntentKeys.VIDEO_BEAN, playerExtra);
        activity.startActivity(intent);
    }

    public static void switchChannel(boolean isForce) {
        // The channel is read before and after refreshGalmevelConfig. Only a change between the two
        // reads triggers applyOption and a toast.
        String oldChannelMode = PreferenceUtil.getString("channelId", AppUtils.getString(R.string.default_channel));
        
        CommonUtils.refreshGalmevelConfig();
        
        String currentChannelMode = PreferenceUtil.getString("channelId",
                AppUtils.getString(R.string.default_channel));
        if (!oldChannelMode.equals(currentChannelMode)) {
            CommonUtils.logDebug(CommonUtils.tabKey, "setChannel: CbcTools.initTabList()");
            // On a changed channel, applyOption rebuilds the options with the force flag given by
            // the caller.
            CommonUtils.applyOption(isForce);
            String channelChangedText;
            // In this branch only the flag is cleared; the home tab row is not rewritten here. The
            // toast text then differs from the normal channel-change notes.
            if (trafficMode) {
                trafficMode = false;
                channelChangedText = "进入流量模式";
            }
            else {
                // Moving to the default channel picks the cbc-to-normal note; moving to any other
                // channel picks the normal-to-cbc note.
                channelChangedText = AppUtils.getString(currentChannelMode.equals(AppUtils.getString(R.string.default_channel)) 
                        ? R.string.miralix_wifi_connection_cbc_to_normal_notes 
                        : R.string.miralix_wifi_connection_normal_to_cbc_notes);
            }
            AppUtils.showGlobalToast(channelChangedText, true);
        }
        else {
            if (trafficMode) {
                // An unchanged channel while in traffic mode restores the home tab through
                // exitTrafficMode.
                exitTrafficMode();
            }
        }
    }

    public static boolean isTrafficMode() {
        return trafficMode;
    }
    
    public static boolean isNeedPay() {
        // Returns the value set by the most recent video response, not a value for any particular
        // item.
        return PlaybackUtils.needPay;
    }

    @SuppressWarnings("deprecation")
    public static void exitTrafficMode() {
        // Unlike enterTrafficMode, this method has no trafficMode check. switchChannel calls it
        // only while the flag is true.
        AppUtils.showGlobalToast("进入流量模式", true);
        trafficMode = false;

        TabInfoDAO tabInfoDAO = new TabInfoDAO(ApplicationData.globalContext);
        TabInfo cmmbHomeInfo = tabInfoDAO.findById(1);
        // Writes back the values that enterTrafficMode saved, then restarts the main activity and
        // updates the tab controller in the same order as enterTrafficMode.
        cmmbHomeInfo.setTabUrl(savedTabUrl);
        cmmbHomeInfo.setChildTabId(savedChildTabId);
        tabInfoDAO.updateTab(cmmbHomeInfo);
        
        MiraLixMainActivity.instance.restartActivity();
        MiraLixMainActivity.instance.getTabController().setTrafficMode(trafficMode);
    }
}
