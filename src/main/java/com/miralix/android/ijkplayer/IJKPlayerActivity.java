/*
 * Plays the video item passed in the launching intent on a shared player, shows its web detail
 * page underneath, and drives a bottom bar for comment, favorite, share and download. loadVideo
 * copies a VideoBean into the activity's fields and reports an analytics event; startPlayback then
 * reads those fields to set up the controller and, unless the same video is already playing,
 * reconfigures and restarts the video view. onCreate runs loadIntentData, initViews (which calls
 * startPlayback), loadWebPage and bindListeners in that order. Later switches from onVideoInfo,
 * onNewIntent and the unlock event repeat loadVideo followed by startPlayback. The player comes
 * from FloatPlayer.getInstance(), and it can go on playing in a floating window after this page is
 * gone.
 */
package com.miralix.android.ijkplayer;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.base.AbsActivity;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CmmbConfig;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.ijkplayer.constant.LoadType;
import com.miralix.android.ijkplayer.constant.PlayIndex;
import com.miralix.android.ijkplayer.constant.PlayMode;
import com.miralix.android.ijkplayer.constant.PlaySource;
import com.miralix.android.ijkplayer.constant.ShowType;
import com.miralix.android.ijkplayer.controller.StandardVideoController;
import com.miralix.android.ijkplayer.floatwindow.FloatWindowManager;
import com.miralix.android.ijkplayer.listener.PlayerEpisodeListener;
import com.miralix.android.ijkplayer.listener.PlayerEventListener;
import com.miralix.android.ijkplayer.listener.PlayerListener;
import com.miralix.android.ijkplayer.listener.VideoInfoCallback;
import com.miralix.android.ijkplayer.listener.VideoListCallback;
import com.miralix.android.ijkplayer.listener.WebRedirectListener;
import com.miralix.android.ijkplayer.player.FloatPlayer;
import com.miralix.android.ijkplayer.player.IjkVideoView;
import com.miralix.android.ijkplayer.player.PlayerConfig;
import com.miralix.android.ijkplayer.util.PlaybackRecorder;
import com.miralix.android.ijkplayer.util.PlayerIntentKeys;
import com.miralix.android.ijkplayer.util.ResourceMarker;
import com.miralix.android.ijkplayer.util.RxBus2;
import com.miralix.android.ijkplayer.widget.IJKParentView;
import com.miralix.android.ijkplayer.widget.bottomsheet.EpisodeSheetDialog;
import com.miralix.android.ijkplayer.widget.sidepanel.MoreMenuDialog;
import com.miralix.android.ijkplayer.widget.sidepanel.RecommendListDialog;
import com.miralix.android.ijkplayer.widget.sidepanel.SeriesListDialog;
import com.miralix.android.login.model.UserInfo2;
import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.CommentAddTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.SessionCheckTask;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.mainpage.homepager.news.CommentInputDialog;
import com.miralix.android.view.mainpage.homepager.news.NewsBottomShareDialog;
import com.miralix.android.view.mainpage.mine.favorite.presenter.VideoRequest;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.android.view.personalcenter.ShortCutWiFiActivity;
import com.miralix.tvgeek.business.share.ShareKeeper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import galmevel.model.ResItem;
import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IJKPlayerActivity extends AbsActivity implements View.OnClickListener, PlayerListener,
        VideoInfoCallback, PlayerEpisodeListener, VideoListCallback, WebRedirectListener, PlayerEventListener,
        CommentInputDialog.CommentSubmitListener {
    /**
     * Shared player manager; its video view is moved between this page and the floating window, so
     * this page does not own it outright.
     */
    private FloatPlayer playerManager;
    private StandardVideoController videoController;
    private IjkVideoView videoView;
    private IJKWebview webView;
    private IJKParentView parentView;
    private String title;
    /**
     * Compared against the ResItem TYPE_* constants to choose series, live or VOD behaviour.
     */
    private int type;
    private String videoUrl;
    private String webUrl;
    private String seriesNum;
    private boolean isCollected; // 是否收藏
    private String buyUrl; //  购买视频的链接
    /**
     * Holds intentData.isAttemptWatch(), except after an UNLOCKED load, where it is forced to
     * false; it feeds needVip, isPreview and the saved watch history.
     */
    private boolean isPurchased;
    private String vipUrl; // vip链接
    /**
     * Decimal text; startPlayback passes it to Long.parseLong, so a null or non-numeric value
     * throws NumberFormatException.
     */
    private String startOffset; // 起始位置
    private String endOffset; // 结尾位置
    /**
     * Recomputed on every startPlayback; together with isPreview it also blocks the floating
     * window on back press.
     */
    private boolean needVip; // 是否需要vip
    private boolean isPreview;
    private String vipTipTitle; // 购买提示的标题
    private String vipTipContent; // 购买提示信息
    private ImageView shareView;
    private VideoItem videoInfo;
    private TextView writeCommentView; // 评论框
    private ImageView collectView; // 收藏控件
    private ImageView downloadView; // 下载控件
    /**
     * The current bean; it is replaced on every video switch, and the bottom bar and share data
     * read from it.
     */
    private VideoBean videoItem; // 当前视频信息对象
    /**
     * One of the LoadType constants given to the latest loadVideo call.
     */
    private int sourceType; // 视频来源信息
    private RecommendListDialog recommendDialog;
    private MoreMenuDialog moreMenuDialog;
    private SeriesListDialog seriesListDialog;
    /**
     * A single Bundle shared by all three list dialogs; onVideoList overwrites its keys before
     * each setArguments call.
     */
    private Bundle dialogArgs;
    private EpisodeSheetDialog downloadDialog;

    /**
     * Flattens the bean into string pairs for analytics, turning numbers into text (a price of
     * 9.5f becomes "9.5"). A null item yields an empty map, which matters in onDestroy, where
     * videoItem may never have been set.
     */
    private HashMap<String, String> buildEventParams(VideoBean item) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (null == item) {
            return params;
        }
        params.put("jumpFrom", Integer.toString(item.getOrder()));
        params.put("id", Integer.toString(item.getId()));
        params.put("seriesId", Integer.toString(item.getSeriesId()));
        params.put("seriesNum", item.getSeriesNum());
        params.put("seriesName", item.getSeriesName());
        params.put("url", item.getUrl());
        params.put("webUrl", item.getWebUrl());
        params.put("type", Integer.toString(item.getType()));
        params.put("name", item.getName());
        params.put("logoUrl", item.getLogoUrl());
        params.put("description", item.getDescription());
        params.put("duration", Integer.toString(item.getDuration()));
        params.put("price", Float.toString(item.getPrice()));
        params.put("realPlayUrl", item.getRealPlayUrl());
        params.put("startOffset", item.getStartOffset());
        params.put("endOffset", item.getEndOffset());
        params.put("shareTitle", item.getShareTitle());
        params.put("shareContent", item.getShareContent());
        params.put("shareUrl", item.getShareUrl());
        return params;
    }

    /**
     * Must run before startPlayback, which reads type, the offsets and isPurchased from the fields
     * set here. intentData must be non-null, because the log line already dereferences it.
     */
    private void loadVideo(int sourceType, VideoBean intentData) {
        Log.e("TAG", "当前视频地址：" + intentData.getUrl());
        this.sourceType = sourceType;
        title = intentData.getName();
        type = intentData.getType();
        videoUrl = intentData.getUrl();
        webUrl = intentData.getWebUrl();
        startOffset = intentData.getStartOffset();
        endOffset = intentData.getEndOffset();
        seriesNum = intentData.getSeriesNum();
        vipTipTitle = intentData.getPayText();
        buyUrl = intentData.getPayUrl();
        vipTipContent = intentData.getVipText();
        vipUrl = intentData.getVipUrl();
        // For example, an attempt-watch bean loaded FROM_INTENT gives true, but the same bean
        // reloaded as UNLOCKED gives false.
        isPurchased = sourceType == LoadType.UNLOCKED ? false : intentData.isAttemptWatch();

        // A lightweight copy used for the recommend and download lists, the view's video id and
        // the saved history.
        videoInfo = new VideoItem(intentData.getId());
        videoInfo.setUrl(videoUrl);
        videoInfo.setSeriesID(intentData.getSeriesId());
        videoInfo.setType(intentData.getType());
        videoInfo.setName(intentData.getName());
        videoInfo.setLogoUrl(intentData.getLogoUrl());
        videoInfo.setSeriesName(intentData.getSeriesName());

        // 上报视频播放请求信息
        AnalyticsUtil.postEventWithAttributes("analytics_event", IJKPlayerActivity.class.getName(), "VIEW", buildEventParams(intentData));

    }

    /**
     * When isSameVideo is true, only the controller is refreshed, so playback that carried over
     * from the floating window continues without a restart.
     */
    private void startPlayback(boolean isSameVideo) {
        // The preference to skip openings and endings is honoured only for series: with the
        // preference on and a live type, the check below resets it to false.
        boolean stepOverstart = PreferenceUtil.getBoolean("isStepOverStart", false);
        boolean isSeries = type == ResItem.TYPE_SERIES;
        boolean isLive = type == ResItem.TYPE_LIVE_VIDEO;

        // Because && binds tighter than ?:, this is true only for a purchased item that is not a
        // series.
        needVip = isPurchased && type != ResItem.TYPE_SERIES ? true : false;

        if (stepOverstart && isSeries) {
            // 是否跳过片头片尾
            stepOverstart = true;
        } else {
            stepOverstart = false;
        }
        // 区分是否视频预览
        isPreview = (AppUtils.getDaysFromToday(ApplicationData.globalContext.getUserManager().getUserInfo().getVipDate()) < 0
                && type == ResItem.TYPE_SERIES && isPurchased && sourceType != LoadType.UNLOCKED) ? true : false;


            Log.e("TAG", "是否是直播+" + isLive);
            videoController.setLive(isLive); // 判断当前视频是不是直播视频
            videoController.updateShareButtons(); // 更新分享按钮
            // The controller and the player manager both receive the same skip-end position,
            // parsed separately from endOffset.
            videoController.setSkipEnd(stepOverstart, Long.parseLong(endOffset)); // 更新片头片尾信息
            playerManager.setSkipEnd(stepOverstart, Long.parseLong(endOffset)); // 更新片头片尾信息

            // 判断是否需要购买
            videoController.updateVipInfo(needVip, isPreview, vipTipTitle, vipTipContent);

            // The config is applied before release so the next stream opens with the new skip and
            // progress-saving settings.
            if(!isSameVideo) {
                // 设置播放信息
                videoView.setPlayerConfig(new PlayerConfig.Builder().withDefaults().skipOpeningEnding(stepOverstart, Long.parseLong(startOffset), Long.parseLong(endOffset)) // 片头片尾的使用
                        .savingProgress(!isLive) // 直播视频时候，不需要播放进度保存
                        .selectDecoder()
                        .build());

                // Drops the previous stream before the new title, url and id are applied; start
                // then opens the new source.
                videoView.release();
                videoView.setTitle(title);
                videoView.setUrl(videoUrl);
                // The numeric id is concatenated into a string for the view.
                videoView.setVideoId(videoInfo.getId() + "");

                // 开始播放视频
                videoView.start();
            }

    }

    /**
     * The order matters: the intent data must be loaded before initViews starts playback, and the
     * views must exist before the web page loads and listeners are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ijkplayer);
        loadIntentData();
        initViews();
        loadWebPage();
        bindListeners();
    }

    /**
     * 收藏点击回调
     */
    ResultCallback collectCallback = new ResultCallback() {
        // Response code 100 counts as success. The toast text is chosen from the state before the
        // flip, so with isCollected false it shows "收藏成功" and then becomes true. Any other code or
        // response type leaves the state unchanged.
        @Override
        public void callBack(Object result) {
            String tipText = "";
            if (result instanceof BaseResponseBean) {
                BaseResponseBean response = (BaseResponseBean) result;
                if (response.getCode() == 100) {
                    tipText = isCollected ? "取消收藏成功" : "收藏成功";
                    AppUtils.showToastForced(tipText, true, true);
                    // 状态取反
                    isCollected = !isCollected;
                    collectView.setSelected(isCollected);
                    return;
                } else {
                    // 收藏失败
                    tipText = !isCollected ? "收藏失败!" : "取消收藏失败!";
                }

            } else {
                // 收藏失败
                tipText = !isCollected ? "收藏失败!" : "取消收藏失败!";

            }
            AppUtils.showToastForced(tipText, true, true);
        }
    };

    /**
     * 收藏/取消收藏逻辑实现
     */
    private void collect() {

        VideoRequest request = new VideoRequest(this);
        String id = String.valueOf(videoItem.getId());

        if (isCollected) {
            request.deleteFavorite(id, collectCallback);
        } else {
            String mediaType = "";
            // Any type other than VOD, series or live sends an empty media type.
            if (type == ResItem.TYPE_VOD_VIDEO) {
                mediaType = PlayIndex.VOD;
            } else if (type == ResItem.TYPE_SERIES) {
                mediaType = PlayIndex.SERIES;
            } else if (type == ResItem.TYPE_LIVE_VIDEO) {
                mediaType = PlayIndex.LIVE;
            }
            request.addFavorite(id, mediaType, collectCallback);
        }
    }

    /**
     * 加载详情
     */
    private void loadWebPage() {

        // Uses the webUrl set by loadVideo, so loadIntentData must already have run.
        webView.loadUrl(webUrl, RequestHeaders.getHeaders());
    }

    /**
     * 初始化
     */
    private void initViews() {
        parentView = findViewById(R.id.player_container);
        webView = findViewById(R.id.ll_webview);
        videoController = new StandardVideoController(this);
        playerManager = FloatPlayer.getInstance();
        videoView = playerManager.getVideoView();
        // 设置视频控制器
        videoView.setVideoController(videoController);
        videoController.setPlayerState(videoView.getCurrentPlayerState());
        videoController.setPlayState(videoView.getCurrentPlayState());

        // 判断当前是否是初次进入播放器页面，同时根据需求播放视频
        boolean sameVideo;
        // If a floating window is showing, it is closed, and playback counts as the same video
        // only when the playing url equals the incoming one.
        if(playerManager.isFloating()) {
            playerManager.removeFloatWindow();
            if(playerManager.getPlayingUrl().equals(videoUrl)){
                sameVideo = true;
            }else{
                sameVideo = false;
            }
        }else{
            sameVideo = false;
            // Registers this activity class with the player manager; this happens only on an entry
            // that did not come from the floating window.
            playerManager.setActivityClass(IJKPlayerActivity.class);
        }

        // Playback starts before the view is reparented below.
        startPlayback(sameVideo);
        // An Android view can have only one parent, so the view is detached from the floating
        // window or old page before being added here; addView would otherwise throw
        // IllegalStateException.
        ViewGroup videoParent = (ViewGroup) videoView.getParent();
        if (null != videoParent) {

            videoParent.removeView(videoView);
        }

        parentView.addView(videoView);
        parentView.setChildView(videoView);

        // 底部操作栏UI
        writeCommentView = findViewById(R.id.video_write_comment);
        collectView = findViewById(R.id.video_btm_collect);
        shareView = findViewById(R.id.video_btm_share);

        downloadView = findViewById(R.id.video_btm_download);

        // 刷新UI
        refreshActionButtons();
    }

    /**
     * 刷新播放器底部操作按钮
     */
    private void refreshActionButtons() {
        if (!videoItem.isCommentState()) {
            writeCommentView.setText("");
            CommonUtils.setViewBackground(writeCommentView, getResources().getDrawable(R.mipmap.news_write_comment_background_disable));
            writeCommentView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            writeCommentView.setText(R.string.video_comment_able);
            CommonUtils.setViewBackground(writeCommentView, getResources().getDrawable(R.mipmap.news_write_comment_background));
        }
        isCollected = videoItem.isFavState();
        collectView.setSelected(isCollected);
        shareView.setSelected(videoItem.isShareState());
        downloadView.setSelected(videoItem.isDownloadState());
    }

    /**
     * 加载intent数据
     */
    private void loadIntentData() {
        // getSerializableExtra returns null when the extra is absent, and loadVideo would then
        // fail on the null bean.
        videoItem = (VideoBean) getIntent().getSerializableExtra(PlayerIntentKeys.VIDEO_BEAN);
        loadVideo(LoadType.FROM_INTENT, videoItem);
    }

    /**
     * 设置监听
     */
    private void bindListeners() {
        videoView.setVideoListener(this);
        videoController.setVideoListener(this);
        videoController.setControllerFuncations(this);
        webView.setWebRedirectFuncListener(this);
        writeCommentView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
    }

    /**
     * 展示评论弹窗
     */
    private void showCommentDialog() {
        // The listener is attached after show; the dialog reports back through onSubmit.
        if (videoItem.isCommentState()) {
            CommentInputDialog bottomSheetDialog = new CommentInputDialog();
            bottomSheetDialog.show(getSupportFragmentManager(), "");
            bottomSheetDialog.setListener(this);
        } else {
            AppUtils.showToastForced("无法评论", true, true);
        }
    }

    @Override
    public void onPlayStateChanged(int playState, int playerState) {

    }

    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onContinuePlay() {

        // Fetches the next item only when the continue preference is on and the web url carries
        // the continue marker; the result arrives at onVideoInfo.
        if (PreferenceUtil.getBoolean("isContinueBroadcast", false)&&webUrl!=null && webUrl.contains(ResourceMarker.CONTINUE_TAG)) {
            VideoHelper.fetchVideoInfo(this, PlaySource.CONTINUE, seriesNum, webUrl, this);
        }
    }

    @Override
    public void onPlayCompleted() {

    }

    @Override
    public void onPlayPrepared() {

    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onVideoInfo(int type, VideoBean data) {
        if (data != null) {
            videoItem = data;
            loadVideo(LoadType.SWITCHED, videoItem);
            webView.loadUrl(webUrl, RequestHeaders.getHeaders());
            startPlayback(false);
            refreshActionButtons();
        }
    }

    @Override
    public void onVideoSelected(int type, VideoItem data) {
        // Hands the chosen item, together with the web view, to VideoHelper as a download task.
        VideoHelper.addDownloadTask(this, webView, data);
    }

    @Override
    public void onPlayError(int errorType, String message) {
        Log.e("TAG", "视频来源：" + errorType + "---异常是：" + message);
    }

    @Override
    public void moreMenu(View view) {
        // The dialog is created once and reused on later taps.
        if (moreMenuDialog == null) {
            moreMenuDialog = new MoreMenuDialog();
        }
        moreMenuDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void serchWifi(View view) {
        // Opens the Wi-Fi shortcut page only when CmmbConfig allows it; otherwise the tap does
        // nothing.
        if (CmmbConfig.isShortcutWifi()) {
            Intent intent = new Intent(this, ShortCutWiFiActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void share(View view) {

        // Unlike the bottom-bar share button, this path does not check isShareState before opening
        // the share dialog.
        if (videoItem != null) {
            UserInfo2 shareInfo = new UserInfo2(videoItem.getShareUrl(), videoItem.getShareImage(), videoItem.getShareTitle(), videoItem.getShareContent());
            new NewsBottomShareDialog(this, shareInfo).show();
        }
    }

    @Override
    public void showRecommend(View view) {
        // Series ask for the series resource list, and everything else asks for recommendations;
        // both results return through onVideoList.
        if (videoInfo != null && videoInfo.getType() == ResItem.TYPE_SERIES) {
            VideoHelper.fetchSeriesResources(this, ShowType.SERIES, videoInfo.getSeriesID() + "", this);
        } else {
            VideoHelper.fetchResourceList(this, videoInfo.getId() + "", ShowType.RECOMMEND, this);
        }
    }

    @Override
    public void onVideoList(int type, List<VideoItem> data) {
        if (dialogArgs == null) {
            dialogArgs = new Bundle();
        }
        dialogArgs.putInt(SeriesListDialog.videoUsedKey, type);
        dialogArgs.putString(SeriesListDialog.seriesNumKey, seriesNum);
        // The raw cast requires the list to be an ArrayList at runtime; any other List
        // implementation throws ClassCastException.
        dialogArgs.putParcelableArrayList(SeriesListDialog.videoListKey, (ArrayList) data);

        if (type == ShowType.DOWNLOAD) {
            if (downloadDialog == null) {
                downloadDialog = new EpisodeSheetDialog();
            }
            downloadDialog.setArguments(dialogArgs);
            downloadDialog.show(getSupportFragmentManager(), "downloadBottomDialog");
            downloadDialog.setPlayerListener(this);
        } else if (type == ShowType.RECOMMEND) {
            if (recommendDialog == null) {
                recommendDialog = new RecommendListDialog();
            }
            recommendDialog.setArguments(dialogArgs);
            recommendDialog.setPlayerListener(this);
            recommendDialog.show(getSupportFragmentManager(), "recommedDialog");
        } else {
            if (null == seriesListDialog) {
                seriesListDialog = new SeriesListDialog();
            }
            seriesListDialog.setArguments(dialogArgs);
            seriesListDialog.show(getSupportFragmentManager(), "seriesListDialogFragment");
            seriesListDialog.setPlayerEpisodeListener(this);
            seriesListDialog.setPlayerListener(this);
        }
    }

    @Override
    public void onVideoListFailed(int type, String message) {
        Log.e("TAG", "列表获取失败：" + message);
    }

    /**
     * 开启vip
     */
    @Override
    public void openMember() {
        Log.e("TAG", "开通vip");
        // vipUrl is treated as a relative path: it is appended to AppUtils.getAddress() and opened
        // in the in-app browser. An empty value does nothing.
        if (!AppUtils.isEmpty(vipUrl)) {
            Intent intent = new Intent(this, MainBrowserActivity.class);
            intent.setData(Uri.parse(AppUtils.getAddress() + vipUrl));
            startActivity(intent);
        }
    }

    /**
     * 购买视频
     */
    @Override
    public void purchaseVideo() {
        Log.e("TAG", "购买视频");
        // Builds the purchase page address the same way as openMember: AppUtils.getAddress()
        // followed by buyUrl.
        if (!AppUtils.isEmpty(buyUrl)) {
            Intent intent = new Intent(this, MainBrowserActivity.class);
            intent.setData(Uri.parse(AppUtils.getAddress() + buyUrl));
            startActivity(intent);
        }
    }

    @Override
    public void onVideoInfoFailed(int type, String title) {

    }

    @Override
    public void onVideoDetailRedirect(String shareUrl) {

        // A link followed in the detail page is resolved into a video with PlaySource.LINK, and
        // the player switches to it through onVideoInfo.
        VideoHelper.fetchVideoInfo(this, PlaySource.LINK, seriesNum, shareUrl, this);
    }

    public void onInputChanged(String text) {

    }

    @Override
    public void onSubmit(String content, DialogFragment dialogFragment) {
        // Empty text is rejected locally, with no request sent.
        if (TextUtils.isEmpty(content)) {
            AppUtils.showToastForced("评论不能为空", true, true);
        } else {
            CommentAddTask task = new CommentAddTask(this);

            // The comment type is 2 for live video and 1 for every other type.
            int commentType = this.type == ResItem.TYPE_LIVE_VIDEO ? 2 : 1;

            task.addComment(videoItem.getId() + "", commentType, content, new ResultCallback() {
                @Override
                public void callBack(Object result) {
                    boolean success = (boolean) result;

                    if (success) {
                        // 刷新评论列表
                        webView.loadUrl(webUrl, RequestHeaders.getHeaders());
                    } else {
                        // 评论失败
                        AppUtils.showToastForced("评论失败", true, true);
                    }
                }
            });
        }
    }

    @Override
    public void download(View view) {
        // Relies on the cached session flag, which checkSession refreshes on each resume.
        if (!ApplicationData.isSessionValid) {
            AppUtils.showToastForced("请先登录再下载", true, true);
            return;
        }
        // 获取下载列表
        if (videoInfo != null && videoInfo.getType() == ResItem.TYPE_SERIES) {
            // Series open the SERIES_DOWNLOAD list; any other item goes straight to a download
            // task.
            VideoHelper.fetchSeriesResources(this, ShowType.SERIES_DOWNLOAD, videoInfo.getSeriesID() + "", this);
        } else {
            onVideoSelected(PlayMode.CONTROLLER, videoInfo);
        }
    }

    @Override
    public void setSeriesPanelVisible(boolean playMode) {
        if (!ApplicationData.isSessionValid) {
            AppUtils.showToastForced("请先登录再下载", true, true);
            return;
        }
        // true fetches the series list as a DOWNLOAD sheet; false queues the current item
        // directly.
        if (playMode) {
            VideoHelper.fetchSeriesResources(this, ShowType.DOWNLOAD, videoInfo.getSeriesID() + "", this);
        } else {
            onVideoSelected(PlayMode.BOTTOM_BAR, videoInfo);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to ShareKeeper so share results that return to this activity are
        // handled.
        ShareKeeper.getInstance().performQQOrNativeShareResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // When the player manager returns true, it has consumed the back press, and the page stays
        // open.
        if (!playerManager.onBackPressed()) {
            // The floating window starts only when the preference is on, the view is not
            // fullscreen, the item is neither preview nor VIP-gated, and playback is not in the
            // error state.
            if (PreferenceUtil.getBoolean("FLOAT_WINDOW", false)
                    && !videoView.isFullScreen()
                    && !isPreview && !needVip
                    && videoView.getCurrentPlayState() != IjkVideoView.STATE_ERROR) {
                // 判断是否开启悬浮窗
                startFloatWindow(null);
            }

            // 记录当前观看时长
            int historyTime = (int) (videoView.getCurrentPosition() / 1000);
            PlaybackRecorder.saveHistory(videoInfo, isPurchased, historyTime);

            // 点击返回上报数据
            AnalyticsUtil.postEvent("analytics_event", IJKPlayerActivity.class.getName(), "EVENT_VIDEO_DETAIL_BACK");
            super.onBackPressed();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait clears the fullscreen window flag and landscape sets it; any other orientation
        // leaves the flags as they are.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The view argument is not read, which is why onBackPressed can pass null.
     */
    public void startFloatWindow(View view) {
        boolean permitted = FloatWindowManager.getInstance().checkPermission(this);
        // With permission, the current bean and url move to the floating window. Without it, the
        // player is released and the permission request is started instead.
        if (permitted) {
            // 如果有权限
            playerManager.startFloatWindow(videoItem, videoUrl);
        } else {
            playerManager.release();
            FloatWindowManager.getInstance().applyPermission(this, null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_write_comment: // 写评论
                // When the cached flag is false, the server is asked first; a true answer sets the
                // global flag and opens the dialog, and anything else opens the login page.
                if (ApplicationData.isSessionValid) {
                    showCommentDialog();
                } else {
                    AccountRequest request = new AccountRequest();
                    request.checkSession(new ResultCallback() {
                        @Override
                        public void callBack(Object result) {

                            if (result != null && (boolean) result) {
                                ApplicationData.isSessionValid = true;
                                showCommentDialog();
                            } else {

                                LoginActivity.launch();
                            }
                        }
                    });
                }
                break;

            case R.id.video_btm_collect:// 同步收藏
                collect();
                break;
            case R.id.video_btm_share: // 分享
                // A null tipText means the share dialog was shown and no toast is needed.
                String tipText = null;
                if (videoItem != null) {
                    if (videoItem.isShareState()) {

                        UserInfo2 shareInfo = new UserInfo2(videoItem.getShareUrl(), videoItem.getShareImage(), videoItem.getShareTitle(), videoItem.getShareContent());
                        new NewsBottomShareDialog(this, shareInfo).show();
                    } else {
                        tipText = "由于版权问题无法分享";
                    }
                } else {
                    tipText = "未获得分享信息";
                }
                if (tipText != null) {
                    AppUtils.showToastForced(tipText, true, true);
                }
                break;
            case R.id.video_btm_download:
                if (videoItem.isDownloadState()) {
                    boolean isSeries = type == ResItem.TYPE_SERIES;
                    // The download button is marked selected before the list is fetched.
                    downloadView.setSelected(true);
                    // 获取下载列表
                    if (isSeries) {
                        VideoHelper.fetchSeriesResources(this, ShowType.DOWNLOAD, videoInfo.getSeriesID() + "", this);
                    } else {
                        onVideoSelected(PlayMode.BOTTOM_BAR, videoInfo);
                    }
                } else {
                    AppUtils.showToastForced("由于版权问题无法下载", true, true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is torn down inside this check, so it is only destroyed when a player
        // manager exists.
        if (playerManager != null) {
            // A floating window goes on playing after the page is gone.
            if (!playerManager.isFloating()) playerManager.release();
            webView.removeAllViews();
            webView.destroy();
        }

        AnalyticsUtil.postEventWithAttributes("analytics_event", IJKPlayerActivity.class.getName(), "PLAYER_STOP", buildEventParams(videoItem));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            // The new bean replaces the current one, and playback always restarts; the bottom bar
            // is not refreshed on this path.
            videoItem = (VideoBean) intent.getSerializableExtra(PlayerIntentKeys.VIDEO_BEAN);
            loadVideo(LoadType.SWITCHED, videoItem);
            webView.loadUrl(videoItem.getWebUrl(), RequestHeaders.getHeaders());
            startPlayback(false);
        }
    }

    @Override
    protected void onPause() {
        // The web view is paused before super.onPause, and the shared player is paused after it.
        webView.onPause();
        super.onPause();
        if (null != playerManager) {
            playerManager.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        if (null != playerManager) {
            playerManager.resume();
        }

        // A new subscription is made on every resume. A true flag reloads the current bean as
        // UNLOCKED, which forces isPurchased to false and so clears needVip and isPreview, and
        // then restarts playback.
        RxBus2.getDefault().toObservable(FlagHolder.class).subscribe(new Observer<FlagHolder>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FlagHolder value) {
                if (value.getFlag()) {
                    loadVideo(LoadType.UNLOCKED, videoItem);
                    startPlayback(false);
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        checkSession();

    }

    /**
     * Queries the server only while the cached flag is false; a null result counts as an invalid
     * session.
     */
    private void checkSession() {
        if (!ApplicationData.isSessionValid) {
            SessionCheckTask checkSessionTask = new SessionCheckTask();
            checkSessionTask.checkSession(new ResultCallback() {
                @Override
                public void callBack(Object result) {
                    ApplicationData.isSessionValid = result == null ? false : (boolean) result;
                }
            });
        }
    }


}
