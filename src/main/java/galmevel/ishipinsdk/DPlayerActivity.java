/*
 * Hosts the video player: it reads the channel to play from the Intent, shows a pre-roll ad, and
 * only when that ad reports completion builds a PlayerFragment for the channel and puts it into
 * the fragment container. For VOD items it also wires end-of-playback handling which, in
 * continuous play for a series, moves to the next episode by setting mChannel and re-running
 * initAd, which leads back to onChannelSet. Episode lists arrive asynchronously as
 * ContentRetrieverEvent responses addressed to TAG and are cached in mSeries. As a StatusChain it
 * shows the pause ad on one player status and hides it on all others, and it passes orientation
 * changes to the fragment.
 */
package galmevel.ishipinsdk;

import de.greenrobot.event.EventBus;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import galmevel.model.util.ResourceIdResolver;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;
import galmevel.model.Series;
import galmevel.event.model.PlayerEvent;
import galmevel.event.model.ContentRetrieverEvent;
import galmevel.event.model.BaseEvent;
import galmevel.ishipinsdk.ad.presenter.PreviewCompleteListener;
import galmevel.ishipinsdk.ad.presenter.ImmediateAdPresenter;
import galmevel.ishipinsdk.ad.presenter.PreviewAdPresenter;
import galmevel.ishipinsdk.ad.view.PauseAdView;
import galmevel.ishipinsdk.ad.view.PreviewAdView;
import galmevel.ishipinsdk.player.PlayerFragment;
import galmevel.ishipinsdk.player.factory.PlayerFactory;
import galmevel.manager.callback.ChannelChangeListener;
import galmevel.manager.callback.PlayerModeListener;
import galmevel.manager.DlnaController;
import galmevel.manager.DownloadController;
import galmevel.manager.PlayerManager;
import galmevel.mplayer.chain.StatusChain;
import galmevel.bean.SearchSession;
import galmevel.bean.DownloadEntity;
import galmevel.event.ContentPoster;
import galmevel.event.controller.ContentHandler;
import galmevel.mplayer.media.IjkVideoView;

import java.net.URI;
import java.net.URISyntaxException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放器页面
 */
public class DPlayerActivity extends FragmentActivity implements PreviewCompleteListener,ChannelChangeListener, PlayerModeListener,StatusChain {

    private static final String TAG = "DPlayerActivity";

    protected PlayerFragment mVideoFragment;

    /**
     * Read from the "history2vod" Intent extra and passed to PlayerFactory when the fragment is
     * built.
     */
    private boolean isFromHistory = false;

    /**
     * Read from the "restartplay" Intent extra and passed to PlayerFactory.
     */
    private boolean isResumingType = false;

    private ResourceIdResolver mIdRetriever;

    protected boolean isHalfScreenMode = false;

    protected boolean isShowGestureHint = true;

    /**
     * Set while a delayed next-episode switch is pending, so a second completion callback within
     * the 1000 ms delay returns at once.
     */
    private boolean isChangingChannel = false;

    /**
     * Episode list of the current series, filled by onEvent; while it is null the next-episode
     * step only shows a "no next episode" toast.
     */
    private Series mSeries;

    /**
     * Kept here so a fragment created later in onChannelSet receives the same value.
     */
    private boolean isJudgeMobileNet = false;
    private DlnaController mDlnaController;
    private PreviewAdPresenter mPreviewAdPresenter;
    private PauseAdView mPauseAdView;
    private ImmediateAdPresenter mPauseAdPresenter;
    /**
     * Last configuration passed to onConfigurationChanged, handed to each new fragment.
     */
    Configuration mNewConfig;
    public boolean mIsLandscape=false;
    protected VideoItem mChannel;

    /**
     * 初始化前贴片广告和暂停广告，并拉取当前频道的广告数据
     */
    private void initAd() {

        // Each ad view is optional in the layout; its block runs only when findViewById finds it.
        mPreviewAdView = (PreviewAdView) findViewById(mIdRetriever.execute("id", "galmevel_preview_ad_view"));

        if(mPreviewAdView != null){
            mPreviewAdView.setVisibility(View.INVISIBLE);
            // initAd runs again on every channel change, so the old presenter is released before a
            // new one replaces it.
            if(mPreviewAdPresenter != null){
                mPreviewAdPresenter.release();
            }
            mPreviewAdPresenter = new PreviewAdPresenter(mPreviewAdView,this);
            // Uses mChannel, so callers must set a non-null mChannel before calling initAd.
            mPreviewAdPresenter.fetchAdData(mChannel.getId());
            // Completion comes back through onPreviewAdComplete, which is what creates the player
            // fragment.
            mPreviewAdPresenter.setCompleteListener(this);
            mPreviewAdView.setBackwardViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mPauseAdView = (PauseAdView) findViewById(mIdRetriever.execute("id", "galmevel_pause_ad_view"));
        if(mPauseAdView != null){
            if(mPauseAdPresenter != null){
                mPauseAdPresenter.release();
            }
            mPauseAdPresenter = new ImmediateAdPresenter(mPauseAdView,this);
            mPauseAdPresenter.fetchAdData(mChannel.getId());
        }
    }
    /**
     * 从Intent中读取频道及播放参数，频道无效时结束页面
     */
    protected void initChannel() {

        // Reads the channel and the two playback flags from the Intent.
        mChannel = getIntent().getParcelableExtra("channel");
        isFromHistory = getIntent().getBooleanExtra("history2vod", false);
        isResumingType = getIntent().getBooleanExtra("restartplay", false);

        // A missing channel or an empty URL shows an error toast and finishes; initAd is skipped,
        // so no ad is fetched and playback never starts.
        if (mChannel == null || TextUtils.isEmpty(mChannel.getUrl())) {
            Log.e(TAG, "channel is empty");
            Toast.makeText(getApplicationContext(), getString(mIdRetriever.execute("string", "galmevel_cant_playvideo")), Toast.LENGTH_SHORT).show();
            finish();
        }else {
            initAd();
        }
    }


    /**
     * Sets the window feature and fullscreen flag before setContentView, which
     * requestWindowFeature requires; onCreate calls it before initChannel because initAd looks up
     * the ad views in this layout.
     */
    protected void onActivityCreate() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(mIdRetriever.execute("layout", "galmevel_activity_content"));
    }

    @Override
    public void onBackPressed() {
        // While the player fragment reports itself locked, Back is swallowed and the Activity
        // stays.
        if(mVideoFragment!=null){
               if(mVideoFragment.isLocked()) return;
        }

        super.onBackPressed();
    }

    /**
     * Builds a new PlayerFragment from mChannel and replaces whatever the container held; chan
     * only decides the VOD wiring and the series lookup.
     */
    public void onChannelSet(final VideoItem chan) {
        // play the video
        int fragmentRes = mIdRetriever.execute("layout", "galmevel_fragment_player");

        int surfaceviewId = mIdRetriever.execute("id", "galmevel_videosurfaceview");


        mVideoFragment = new PlayerFactory().newInstance(mChannel, fragmentRes, surfaceviewId,isFromHistory,isResumingType, isHalfScreenMode,isShowGestureHint, this);
        mVideoFragment.setJudgeMobileNet(isJudgeMobileNet);

        // mNewConfig stays null until the first configuration change and is passed on as is.
        mVideoFragment.setSurfaceViewRectChange(mNewConfig);
        // Completion handling, the seek bar, the time texts and the status callback are set up
        // only for VOD items.
        if (chan.isVOD()) {
            mVideoFragment.setCompletionSuccessor(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    // Without continuous play, or for an item that is not a series, the end of
                    // playback only shows a "play done" toast after 500 ms.
                    if (!GalmevelSdk.isContinuousPlay() || ResItem.TYPE_SERIES != chan.getType()) {
                        DPlayerActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), getString(mIdRetriever.execute("string", "galmevel_play_done")), Toast.LENGTH_SHORT).show();
                            }
                        }, 500);
                    } else {
                        // 化成连续播放模式
                        if (isChangingChannel) {
                            //防止时序错乱
                            return;
                        } else {
                            isChangingChannel = true;
                        }
                        // After 1000 ms the next episode is taken from mSeries relative to the
                        // fragment's current channel; if mSeries is still null or there is no next
                        // one, a toast says so and nothing else changes.
                        DPlayerActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isChangingChannel = false;
                                if (mSeries == null) {
                                    Toast.makeText(getApplicationContext(), getString(mIdRetriever.execute("string", "galmevel_no_next_episode")), Toast.LENGTH_SHORT).show();
                                } else {
                                    VideoItem nextChannel = mSeries.getNextChannel(mVideoFragment.getChannel());
                                    if (nextChannel == null) {
                                        Toast.makeText(getApplicationContext(), getString(mIdRetriever.execute("string", "galmevel_no_next_episode")), Toast.LENGTH_SHORT).show();
                                    } else {
                                        DownloadEntity downloadEntity = new DownloadEntity(nextChannel);
                                        // When the next episode matches an entry in the downloaded
                                        // list, by DownloadEntity equality, that entry's stored
                                        // ResItem is used instead of the item from mSeries.
                                        int index = DownloadController.getInstance().getDownloadedEntities().indexOf(downloadEntity);
                                        if (index != -1) {
                                            downloadEntity = DownloadController.getInstance().getDownloadedEntities().get(index);
                                            nextChannel = (VideoItem) downloadEntity.getResItem();
                                        }
                                        mChannel = nextChannel;
                                        // Setting mChannel and calling initAd restarts the
                                        // ad-then-play cycle; the next fragment is built in
                                        // onChannelSet once the pre-roll completes.
                                        initAd();
                                        isChangingChannel = false;
                                        Toast.makeText(getApplicationContext(), getString(mIdRetriever.execute("string", "galmevel_play_next_episode")), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }, 1000);
                    }
                }
            });

            mVideoFragment.setSeekbar(mIdRetriever.execute("id", "galmevel_seekbar_video"));
            mVideoFragment.setPlayTimeText(mIdRetriever.execute("id", "galmevel_player_textview_play_time"));
            mVideoFragment.setTotalTimeText(mIdRetriever.execute("id", "galmevel_textview_play_total_time"));
            // Routes the fragment's status changes to onStatusChange, which drives the pause ad.
            mVideoFragment.setStatusSuccessor(this);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int container = mIdRetriever.execute("id", "galmevel_frameLayout_fragment");

        transaction.replace(container, mVideoFragment);
        // commitAllowingStateLoss lets the replace happen even after the Activity's state was
        // saved, accepting that the change may not survive a restore.
        transaction.commitAllowingStateLoss();

        //设置模式回调到player中；
        PlayerManager.init(this).setPlayerModeListener(this);
        // Also registers this Activity for player mode callbacks before clearing the player's flux
        // data.
        PlayerManager.getInstance().clearPlayerFlux();

        // For series items a request for all pages of the series is posted with TAG as sender, and
        // its response fills mSeries through onEvent. A series id of 0 returns early, skips the
        // request and leaves mSeries as it was.
        if (chan.getType() == ResItem.TYPE_SERIES) {
            try {
                URI uri = new URI(chan.getUrl());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (chan.getSeriesID() == 0) {
                return;
            }
            SearchSession session = new SearchSession();
            session.setResItem(new Series(chan.getSeriesID()));
            session.setSeriesAllPage(true);
            ContentPoster.getInstance().postSeriesAllPageRequestEvent(session, TAG);
        }
    }


    private PreviewAdView mPreviewAdView;

    @Override
    public void onPreviewAdComplete() {
        // The only place playback begins, once the pre-roll ad reports completion.
        onChannelSet(mChannel);
    }


    /**
     * 收到退出界面的请求时关闭页面
     */
    public void onEventMainThread(PlayerEvent event) {
        if (event == null) {
            return;
        }

        // Closes the page only for a REQUEST event whose handle type is "action_exit_ui"; other
        // player events are ignored.
        if (BaseEvent.EventType.REQUEST == event.getType() && event.getEventHandleType() == "action_exit_ui") {
            this.finish();
        }
    }

    /**
     * Under EventBus 2 naming, onEvent is delivered on the posting thread, whereas
     * onEventMainThread runs on the main thread.
     */
    public void onEvent(ContentRetrieverEvent event) {
        if (event == null) {
            return;
        }

        if (event.getEventHandleType() == "content_series_all_pages") {

            if (event.getType().equals(BaseEvent.EventType.RESPONSE)) {

                SearchSession session = event.getData();
                // Only responses addressed to TAG count; if the item is not a Series, the previous
                // mSeries is kept.
                if (session != null && TAG.equals(event.getDestination())) {
                    mSeries = session.getResItem() instanceof Series ? (Series) session.getResItem() : mSeries;
                }
            }
        }

    }

    @Override
    public void changeChannel(VideoItem channel) {
        // A null channel is stored but fetches no ad and builds no fragment, so playback stays on
        // the current fragment.
        mChannel = channel;
        if(mChannel != null){
            initAd();
        }
    }

    @Override
    public void onPlayerModeChanged() {

    }

    /**
     * Updates an existing fragment at once and stores the flag for fragments built later.
     */
    protected void setJudgeMobileNet(boolean isJudgeMobileNet) {
        if (mVideoFragment != null) {
            mVideoFragment.setJudgeMobileNet(isJudgeMobileNet);
        }

        this.isJudgeMobileNet = isJudgeMobileNet;
    }

    protected void disable3GDialog(boolean b) {
        if (mVideoFragment != null) {
            // Writes "3GRemindView" into the fragment's existing argument bundle; it does nothing
            // before a fragment exists.
            Bundle bundle = mVideoFragment.getArguments();
            bundle.putBoolean("3GRemindView", b);
            mVideoFragment.setArguments(bundle);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because onActivityCreate and initChannel resolve every layout, id and
        // string through it.
        mIdRetriever = ResourceIdResolver.getInstance(this);

        onActivityCreate();
        initChannel();
        // Registers for content and EventBus events so the series and exit events above reach this
        // Activity.
        ContentHandler.getInstance(this).register();
        EventBus.getDefault().register(this);

        //启动DLNA服务
        if (GalmevelSdk.isStartDLNAService()) {
            // DLNA is started only when the SDK flag is set, and onDestroy checks the same flag
            // before unregistering.
            mDlnaController = DlnaController.init(this);
            mDlnaController.startDLNAService();
        }
        //注册频道改变时候的回调；
        PlayerManager.init(this).registerPlayerChangeChannelListener(this);
    }

    @Override
    protected void onDestroy() {
        // Releases both ad presenters and drops the PlayerManager listeners and the EventBus
        // registration before super.onDestroy.
        if(mPreviewAdPresenter != null){
            mPreviewAdPresenter.release();
        }
        if(mPauseAdPresenter != null){
            mPauseAdPresenter.release();
        }
        PlayerManager.init(this).unregisterPlayerChangeChannelListener();
        PlayerManager.init(this).setPlayerModeListener(null);
        EventBus.getDefault().unregister(this);
        if (GalmevelSdk.isStartDLNAService()) {
            mDlnaController.unRegistGetDeviceListener();
        }


        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(TAG, "onConfigurationChanged: " );
        // mIsLandscape is true only for landscape.
        mIsLandscape=newConfig.orientation== android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        mNewConfig = newConfig;
        // An existing fragment gets the new configuration at once; otherwise onChannelSet hands
        // over mNewConfig when it creates one.
        if (mVideoFragment != null) {
            mVideoFragment.setSurfaceViewRectChange(mNewConfig);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // The pre-roll ad pauses and resumes with the Activity, before the superclass calls.
        if(mPreviewAdPresenter != null){
            mPreviewAdPresenter.pauseAd();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(mPreviewAdPresenter != null){
            mPreviewAdPresenter.resumeAd();
        }
        super.onResume();
    }

    public IjkVideoView getPlayView() {
        // Requires onChannelSet to have created the fragment, since mVideoFragment stays null
        // until then.
        return mVideoFragment.getVideoSurfaceView();
    }

    @Override
    public boolean onStatusChange(int currentStatus) {
        // Status 4 shows the pause ad and any other status hides it, each posted to the UI thread;
        // every path, including a missing presenter, returns false.
        if(currentStatus != 4){
            if(mPauseAdPresenter != null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPauseAdPresenter.hideAd();
                    }
                });
            }else{
                return false;
            }

        }else{
            if(mPauseAdPresenter != null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPauseAdPresenter.showAd();
                    }
                });
            }else{
                return false;
            }
        }
        return false;
    }
}
