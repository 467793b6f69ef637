/*
 * Extends the base video player fragment with network hints, a lock mode, an episode picker and
 * download, collection, screen-cast and interact buttons, most of whose logic sits in presenters
 * that call back into the public show, hide and toast methods here. onCreate reads the arguments
 * and registers for EventBus events. onViewCreated builds the network presenter, the remind
 * overlay and the progress view, then the other views. setChannel creates the presenters and wires
 * the buttons before handing the item to the parent. Playback status, errors and network changes
 * then switch between the control bar, the loading circle, the center play button and the remind
 * overlay, timed by Runnables on one Handler that onDestroy cancels.
 */
package galmevel.ishipinsdk.player;

import de.greenrobot.event.EventBus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import galmevel.bean.DownloadEntity;
import galmevel.bean.PlayHistoryEntity;
import galmevel.bean.PlaybackEntity;
import galmevel.dlna.impl.DlnaDeviceContainer;
import galmevel.event.controller.AnalyticsHandler;
import galmevel.event.controller.HistoryController;
import galmevel.event.model.BaseEvent.EventType;
import galmevel.event.model.DlnaEvent;
import galmevel.event.model.HistoryEvent;
import galmevel.event.model.PlayerEvent;
import galmevel.event.HistoryEventPoster;
import galmevel.event.PlayerEventPoster;
import galmevel.ishipinsdk.dlna.device.DlnaUtils;
import galmevel.ishipinsdk.player.controls.CollectionPresenter;
import galmevel.ishipinsdk.player.controls.ConnectPresenter;
import galmevel.ishipinsdk.player.controls.DownloadPresenter;
import galmevel.ishipinsdk.player.controls.InterceptTouchPresenter;
import galmevel.ishipinsdk.player.controls.NetworkPresenter;
import galmevel.ishipinsdk.player.controls.SeriesPresenter;
import galmevel.ishipinsdk.widget.CircleProgressView;
import galmevel.ishipinsdk.widget.PlayerHintOverlay;
import galmevel.ishipinsdk.widget.VideoGestureListener;
import galmevel.manager.DlnaController;
import galmevel.manager.PlayerManager;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;
import galmevel.model.util.M3U8ParserListener.ErrorType;
import galmevel.model.util.ResourceIdResolver;
import galmevel.mplayer.chain.AbstractVideoPlayer;
import galmevel.mplayer.control.VideoPlayerFragment;
import galmevel.network.ChannelTypes;
import galmevel.network.ChannelTypes.NetType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 整合{@link VideoPlayerFragment}和其它播放器通用功能.
 */
public class PlayerFragment extends VideoPlayerFragment {
    /**
     * Passed as the source tag with the history, lock and unlock events this fragment posts.
     */
    public static final String TAG = "a";
    private static final boolean DEBUG = false;
    /** 无网络时，延时显示无网络提示的时间. */
    private static final long NO_NETWORK_REMIND_DELAY = 3000;
    /** 播放器没有开始播放，此延时时间之后，显示暂停播放. */
    private static final long REMIND_VIEW_DELAY = 60 * 1000;
    /** WIFI图标显示时间. */
    private static final long HIDE_WIFI_ICON_DELAY = 10 * 1000;
    /**
     * Argument key. When true, initData sets isHiden3GDialog, so onChannelSetSuccess starts
     * playback on mobile data and refreshNetworkHintTextViewId skips the mobile-data prompt.
     */
    public static final String BUNDLE_KEY_3G_REMINDVIEW = "3GRemindView";
    /**
     * 判断是否是从历史记录来到该Fragment
     */
    private boolean isFromHistory = false;
    /**
     * 判断是否是恢复播放
     */
    private boolean isResumingType = false;

    /**
     * 页面切换按钮
     */
    private ImageView mSwichModeImgVi;

    /**
     * Bound to the looper of the thread that constructs the fragment. Every delayed Runnable below
     * is posted here, and onDestroy removes each of them.
     */
    private Handler mHandler = new Handler();
    /**
     * 是否隐藏移动网络提示
     */
    private boolean isHiden3GDialog = false;

    /**
     * 标记区别半屏与全屏模式
     */
    private boolean isHalfScreenMode = false;
    /** 标记全屏还是半屏，true全屏 */
    private boolean isLandScreen;
    private boolean isShowCollectionBtn = false;
    /**
     * 第一次点播进行历史记录查找后才播放视频
     */
    private boolean isFirstStartTimeHistroy = true;
    /**
     * 在移动网络下允许播放
     */
    private boolean isAllowPlayInMobileNet = false;

    /**
     * Looked up again on every setChannel through initDownloadBtn. It is null when the activity
     * layout has no button_download view.
     */
    private View mDownloadBtn;

    private ImageView mCollectionBtn;

    private GridView mSeriesGridView;
    private SeriesListAdapter mSeriesAdapter;
    /**
     * Holds page 1 of the series each time the grid opens. The grid's item click reads page 1
     * again instead of this list.
     */
    private List<VideoItem> mChannelList;

    /** 是否已收藏 */
    private boolean isCollected;

    /**
     * Maps a resource type and name to an id at run time. It is set in initData, so every lookup
     * here needs onCreate to have run first.
     */
    private ResourceIdResolver mIdRetriever;

    /**
     * Changed only by setSelectImgvi. While true, the center button shows a hint instead of
     * playing, showControlView keeps download and collection hidden, and onResume leaves the
     * center button alone.
     */
    private boolean isLocked = false;

    /** 分集列表按钮 */
    private TextView mSeriesTV;

    /** 播放地址解析是否出错 */
    private volatile boolean isParseChannelError = false;

    private ImageView mDLNAImgVi;
    /**
     * The container that showDLNABtn reveals and onScreenChange hides in portrait. The image
     * inside it takes the click.
     */
    private RelativeLayout mDLNALayout;

    /** 无网络提示view. */
    private TextView mNetRemindTV;
    /**
     * Overlay shown by hideControlview and hidden by showControlView. onStatusChange, onResume and
     * NetDelayRunnable test its visibility to know whether an error hint is already up.
     */
    private View mNetRemindView;

    private ImageView mLockImgvi;

    /**
     * Created once in initPresenters, so it keeps the channel it was first built with.
     */
    SeriesPresenter seriesPresenter;
    private RelativeLayout mNextSeriesRLayout;
    private ImageView mNextSeriesImgvi;
    /**
     * Stored in onAttach. toast returns quietly while it is still null.
     */
    private Activity mActivity;

    /** 网络类型提示图标 */
    private ImageView mNetTypeImgvi;

    /** 标志是否是通过移动网络播放的. */
    private boolean isJudgeMobileNet = false;

    /**
     * Set to true the first time status 3 arrives and never reset in this class. Once it is set,
     * playImgviClick no longer takes its mobile-data consent branch.
     */
    private boolean isPlay = false;
    /** 为true时不显示网络类型图标. */
    private boolean isShowIntentImg = true;

    private ResItem mGalmevelResItem;

    /**
     * Set in onStop. onResume clears it only when its center-button check passes, so the check
     * applies to the first qualifying resume after a stop.
     */
    private boolean isHomeBack = false;

    /**
     * 交互视频控制view。
     */
    private RelativeLayout mInteractLayout;
    private ImageView mInteractImgVi;

    /**
     * 中间的播放按钮
     */
    private ImageView mCenterPlayImgvi;
    /**
     * 无网络时显示网络异常提示的Runnable。
     */
    private Runnable mNoNetWorkDelayView = new Runnable() {
        @Override
        public void run() {
            // Posted by refreshNetworkHintTextViewId 3 s after the network drops. Any reconnect,
            // status 1 or 3, a bad-network error or onDestroy cancels it, so a drop that recovers
            // within 3 s never shows the overlay.
            hideControlview();
            if (mNetRemindTV != null) {
                mNetRemindTV
                        .setText(getString(mIdRetriever.execute("string", "galmevel_bad_network")));
            }
        }
    };

    /**
     * Posted at once by onParseError. After it runs, the overlay's play button sets the channel
     * again, because isParseChannelError stays true until then.
     */
    private Runnable mPlayURLErrorRunnable = new Runnable() {
        @Override
        public void run() {
            hideControlview();
            if (mNetRemindTV != null) {
                mNetRemindTV
                        .setText(getString(getResId("string", "galmevel_bad_url")));
            }
        }
    };

    /**
     * Queued by hideWifiIconView. updateNetTypeViewStatus removes it before showing the icon, so
     * each new display gets the full 10 s.
     */
    private Runnable mHideWifiIconRunnable = new Runnable() {
        @Override
        public void run() {
            if (mNetTypeImgvi != null) {
                mNetTypeImgvi.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 显示时间控制Runnable，{@link #REMIND_VIEW_DELAY}
     * 到时间后显示提示界面， 里面有重新开始播放按钮.
     */
    private NetDelayRunnable mShowNetDelayViewRunnable;

    /**
     * Created in onViewCreated with the channel current at that time. onCurrent feeds it the
     * duration and position on every progress tick.
     */
    private PlayerHintOverlay mSlideListener;

    DownloadPresenter downloadPresenter;

    CollectionPresenter collectionPresenter;

    InterceptTouchPresenter lockPresenter;

    /**
     * Unlike the other presenters, this one is built in initNetRemindView during onViewCreated,
     * ahead of that method's early returns. setChannel, onChannelSetSuccess, the click handlers
     * and onDestroy rely on it existing.
     */
    NetworkPresenter netPresenter;

    ConnectPresenter interactPresenter;

    /** 按资源名查找控件，资源不存在时返回null. */
    private View findViewById(String name) {
        // Searches the whole activity window, not only the fragment root, so the view must be in
        // the activity's current layout.
        int id = mIdRetriever.execute("id", name);
        // A resolver result below 1 counts as unresolved. For example, 0 returns null without
        // touching the activity.
        if (id < 1) {
            return null;
        }
        return mActivity.findViewById(id);
    }

    private CircleProgressView mCircleProgressView;
    private DlnaUtils mDLNAUtils;

    private int getResId(String type, String name) {
        return mIdRetriever.execute(type, name);
    }

    /**
     * Replaces the video with the remind overlay. It pauses playback, hides the buttons, loading
     * circle, control bar and surface, then shows the overlay. showControlView reverses the
     * overlay, buttons and surface but does not resume playback.
     */
    private void hideControlview() {
        if (getVideoControlView() != null) {
            getVideoControlView().pause();
        }
        if (mDownloadBtn != null) {
            mDownloadBtn.setVisibility(View.GONE);
        }
        if (mCollectionBtn != null) {
            mCollectionBtn.setVisibility(View.GONE);
        }
        if (mNetTypeImgvi != null) {
            mNetTypeImgvi.setVisibility(View.GONE);
        }

        mCircleProgressView.dismiss();
        getVideoControlView().hideUi();
        getVideoSurfaceView().setVisibility(View.GONE);
        if (mNetRemindView != null) {
            mNetRemindView.setVisibility(View.VISIBLE);
        }
        if (mCenterPlayImgvi != null) {
            mCenterPlayImgvi.setVisibility(View.GONE);
        }
    }

    /**
     * WIFI图标显示10s后隐藏.
     */
    private void hideWifiIconView() {
        // Posting twice would queue two hides. updateNetTypeViewStatus removes the pending one
        // before it calls this.
        if (mHandler != null) {
            mHandler.postDelayed(mHideWifiIconRunnable, HIDE_WIFI_ICON_DELAY);
        }
    }

    /**
     * 播放中的中间的播放按钮初始化.
     */
    private void initCenterPlayView() {
        // Returns quietly when the layout has no center play button, so such layouts still work.
        if (getResId("id", "galmevel_imgvi_center_play") == 0) {
            return;
        }
        mCenterPlayImgvi = (ImageView) findViewById("galmevel_imgvi_center_play");
        if (mCenterPlayImgvi == null) {
            return;
        }
        mCenterPlayImgvi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lack of network wins over the lock: the no-network toast shows even when locked.
                // The lock hint is rate-limited by allowToast, which postDelayToast restores after
                // 2 s. For example, three taps within 2 s show one hint.
                if (isLocked || !netPresenter.getIsHasNet()) {
                    if (!netPresenter.getIsHasNet()) {
                        toast("galmevel_no_network");
                        return;
                    }
                    if (allowToast) {
                        toast("galmevel_please_lock");
                        allowToast = false;
                        postDelayToast();
                    }
                } else {
                    // Only the unlocked, connected case reaches play.
                    mVideoControlView.play();
                }
            }
        });
    }

    /**
     * 控制栏收藏按钮初始化.
     */
    private void initCollectionBtn() {
        // Runs on every setChannel. The presenter first decides whether the channel supports
        // collection. Only then is the collected state queried and the click listener attached.
        Activity activity = getActivity();
        int id = mIdRetriever.execute("id", "button_collect");
        mCollectionBtn = (ImageView) activity.findViewById(id);
        if (mCollectionBtn == null) {
            return;
        }
        collectionPresenter.initCollectionBtn(mChannel);
        if (!collectionPresenter
                .getIsShowCollectionButton()) {
            return;
        }

        collectionPresenter.queryIfCollected(mChannel);
        mCollectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectionPresenter.performOnClick(v);
            }
        });
    }

    /**
     * DLNA按钮初始化.
     */
    private void initDLNABtn() {
        // The early return tests only the image id. mDLNALayout can still be null, and showDLNABtn
        // and onScreenChange both check for that.
        if (getResId("id", "galmevel_imgvi_dlna") == 0) {
            return;
        }
        mDLNALayout = (RelativeLayout) findViewById("galmevel_video_bottom_right_corner_dlna");
        mDLNAImgVi = (ImageView) getActivity().findViewById(
                mIdRetriever.execute("id", "galmevel_imgvi_dlna"));
        mDLNAImgVi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mChannel is read when the click happens, so the render list is requested for
                // whatever channel is current then.
                mDLNAUtils.getRenderList(mChannel);
            }
        });
        // 广告播放时已找到的设备不会再通知，这里直接查看
        if (!DlnaDeviceContainer.getInstance().getDevices().isEmpty()) {
            // showDLNABtn still applies its local-video, half-screen and orientation checks before
            // showing anything.
            showDLNABtn();
        }
    }

    /**
     * Called from onCreate, before any view exists. Every later resource lookup depends on the
     * resolver set here.
     */
    private void initData() {
        // The isRegistered check means register is called at most once per instance. onDestroy
        // undoes it with unregister under the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mIdRetriever = ResourceIdResolver.getInstance(getActivity());

        // The history and analytics controllers are fetched with the application context rather
        // than the activity.
        HistoryController.getInstance(getActivity().getApplicationContext())
                .register();
        AnalyticsHandler.getInstance(getActivity().getApplicationContext())
                .register();
        Bundle bundle = getArguments();

        // Without arguments every flag stays false: full-screen mode, the mobile-data prompt
        // enabled, not from history and not resuming.
        if (bundle != null) {
            isHiden3GDialog = bundle.getBoolean(BUNDLE_KEY_3G_REMINDVIEW, false);
            isFromHistory = bundle.getBoolean("history2vod", false);
            isResumingType = bundle.getBoolean("restartplay", false);
            isHalfScreenMode = bundle.getBoolean("halfscreenmode", false);
        }
        // The first orientation flag comes from the mode argument, not the real configuration.
        // onConfigurationChanged later replaces it with the actual orientation.
        isLandScreen = !isHalfScreenMode;
        mDLNAUtils = new DlnaUtils(getActivity());
    }

    /**
     * 初始化下载按钮.
     **/
    private void initDownloadBtn() {
        // downloadPresenter already exists here, because setChannel calls initPresenters before
        // this method.
        mDownloadBtn = getActivity().findViewById(
                mIdRetriever.execute("id", "button_download"));
        if (mDownloadBtn == null) {
            return;
        }
        downloadPresenter.showOrHideDownloadButton();
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadPresenter.performOnClick(v.getId());
            }
        });
    }

    /**
     * Called on every setChannel. Setting the click listener again replaces the previous one.
     */
    private void initInteractBtn() {
        if (getResId("id", "galmevel_imgvi_interact") == 0) {
            return;
        }
        mInteractLayout = (RelativeLayout) findViewById("galmevel_video_bottom_right_corner_interact");
        mInteractImgVi = (ImageView) findViewById("galmevel_imgvi_interact");
        mInteractImgVi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interactPresenter.performOnClick();
            }
        });
    }

    /**
     * lockPresenter picks the lock icon's starting visibility from the orientation. That presenter
     * is created by initPresenters from setChannel.
     */
    private void initLockView(View rootView) {
        if (getResId("id", "galmevel_imgvi_lock") == 0) {
            return;
        }
        mLockImgvi = (ImageView) findViewById("galmevel_imgvi_lock");
        if (mLockImgvi == null) {
            return;
        }
        lockPresenter.ifShowLockImgvi(isLandScreen);
        mLockImgvi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = v.isSelected();
                lockPresenter.performOnClick(isSelected);
            }
        });
    }

    /**
     * Creates netPresenter first, so it exists even when the layout has no overlay and the method
     * returns early. The back button, play button and text are searched in the fragment root and
     * are expected to exist once the overlay does.
     */
    private void initNetRemindView(View rootView) {
        netPresenter = new NetworkPresenter(this);
        if (getResId("id", "galmevel_relativelayout_remind") == 0) {
            return;
        }
        mNetRemindView = findViewById("galmevel_relativelayout_remind");
        if (mNetRemindView == null) {
            return;
        }
        ImageView imageView = (ImageView) rootView.findViewById(mIdRetriever.execute("id",
                "galmevel_imgvi_remind_back"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay's back button closes the activity through the presenter.
                netPresenter.finishActivity();
            }
        });

        mNetRemindTV = (TextView) rootView.findViewById(mIdRetriever.execute("id",
                "galmevel_txt_remind"));

        imageView = (ImageView) rootView.findViewById(mIdRetriever.execute("id",
                "galmevel_imgvi_remind_play"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay's play button goes through playImgviClick. That method chooses
                // between mobile-data consent, the no-network toast, re-parsing and retrying at
                // the current position.
                playImgviClick();
            }
        });

    }

    private void initNetTypeView() {
        if (getResId("id", "galmevel_imgvi_vod_network_hint") == 0) {
            return;
        }
        mNetTypeImgvi = (ImageView) findViewById("galmevel_imgvi_vod_network_hint");
        if (mNetTypeImgvi == null) {
            return;
        }
        updateNetTypeViewStatus();
    }

    /**
     * A series id of 0 marks a standalone item, so no next-episode control is set up.
     */
    private void initNextSeriesView() {
        if (mChannel.getSeriesID() == 0) {
            return;
        }
        seriesPresenter.initNextSeriesView();
        if (getResId("id", "galmevel_video_bottom_left_corner_next") == 0) {
            return;
        }
        mNextSeriesRLayout = (RelativeLayout) findViewById("galmevel_video_bottom_left_corner_next");
        if (mNextSeriesRLayout == null) {
            return;
        }
        mNextSeriesImgvi = (ImageView) findViewById("galmevel_player_imgvi_play_next");
        if (mNextSeriesImgvi == null) {
            return;
        }
        // Applies the current orientation to the new layout at once, before any click can happen.
        onScreenChange();
        mNextSeriesImgvi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked live at click time, not from netPresenter's cached
                // flags.
                NetType type = ChannelTypes.isConnected(getActivity());
                if (NetType.NET_NO == type) {
                    toast("galmevel_no_network");
                    return;
                }
                if (seriesPresenter.getSeries() == null) {
                    return;
                }

                // The next episode is found relative to mChannel at click time. setChannel then
                // repeats the whole channel setup, buttons included, for that item.
                VideoItem nextChannel = seriesPresenter.getSeries()
                        .getNextChannel(mChannel);
                if (nextChannel == null) {
                    toast("galmevel_no_next_episode");
                    return;
                }
                setChannel(nextChannel);
            }
        });
    }

    /**
     * Each presenter is created only once. downloadPresenter, seriesPresenter and
     * interactPresenter keep the channel passed at creation even after setChannel switches items.
     */
    private void initPresenters() {
        if (collectionPresenter == null) {
            collectionPresenter = new CollectionPresenter(this);
        }
        if (downloadPresenter == null) {
            downloadPresenter = new DownloadPresenter(this, mChannel);
        }
        if (lockPresenter == null) {
            lockPresenter = new InterceptTouchPresenter(this);
        }
        if (seriesPresenter == null) {
            seriesPresenter = new SeriesPresenter(this, mChannel);
        }
        if (interactPresenter == null) {
            interactPresenter = new ConnectPresenter(this, mChannel);
        }
    }

    /**
     * Builds the episode picker. The text view toggles a grid holding page 1 of the series, and
     * picking a cell switches channel. Opening the grid keeps the control bar up by turning
     * auto-hide off and delaying the hide by Integer.MAX_VALUE ms. Closing it turns auto-hide back
     * on.
     */
    private void initSeriesView() {
        if (mChannel.getSeriesID() == 0) {
            return;
        }

        int id = getResId("id", "galmevel_player_tv_series");
        if (id > 0) {
            mSeriesTV = (TextView) findViewById("galmevel_player_tv_series");

            mSeriesGridView = (GridView) findViewById("galmevel_player_serieslist");
            if (mSeriesTV == null) {
                return;
            }
            if (mSeriesGridView == null) {
                return;
            }
            onScreenChange();

            mSeriesAdapter = new SeriesListAdapter(mActivity);
            mSeriesGridView.setAdapter(mSeriesAdapter);

            mSeriesTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, the grid is closed if it is open but is never opened.
                    if (NetType.NET_NO == ChannelTypes.isConnected(getActivity())) {
                        toast("galmevel_no_network");
                        if (mSeriesGridView.isShown()) {
                            mSeriesGridView.setVisibility(View.GONE);
                            mVideoControlView.setAutoHide(true);
                            mVideoControlView.showUi();
                        }
                        return;
                    }
                    if (mSeriesGridView.isShown()) {
                        mSeriesGridView.setVisibility(View.GONE);
                        mVideoControlView.setAutoHide(true);
                        mVideoControlView.showUi();
                    } else {
                        mSeriesGridView.setVisibility(View.VISIBLE);
                        // show需请求焦点
                        mSeriesGridView.requestFocus();
                        mVideoControlView.setAutoHide(false);

                        getVideoControlView().delayedHide(Integer.MAX_VALUE);
                        getVideoControlView().showUi();

                        if (seriesPresenter.getSeries() != null) {
                            mChannelList = seriesPresenter.getSeries()
                                    .getChannelsByPage(1);
                            mSeriesAdapter.setData(mChannelList);
                            // indexOf relies on VideoItem equality. If the current item is not on
                            // page 1 it returns -1 and no cell is highlighted.
                            int curentPos = mChannelList.indexOf(mChannel);
                            if (-1 != curentPos) {
                                mSeriesAdapter.setSelectedPostion(curentPos);
                            }
                            mSeriesAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            mSeriesGridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (NetType.NET_NO == ChannelTypes.isConnected(getActivity())) {
                                toast("galmevel_no_network");
                                return;
                            }
                            // Tapping the already highlighted cell does nothing, so the current
                            // episode is not restarted.
                            if (mSeriesAdapter.getSelectedPostion() == position) {
                                return;
                            }
                            mSeriesAdapter.setSelectedPostion(position);
                            mSeriesAdapter.notifyDataSetChanged();
                            mSeriesGridView.setSelection(position);
                            // Reads page 1 again, so the position must match that page's order.
                            // That is the list the adapter received when the grid opened.
                            VideoItem channel = seriesPresenter
                                    .getSeries().getChannelsByPage(1)
                                    .get(position);
                            setChannel(channel);
                        }
                    });
        }

    }

    /**
     * Both local audio and local video count. Such items skip the network prompts, the delayed
     * remind check and the pause on network loss.
     */
    private boolean isLocalVideo() {
        return ResItem.TYPE_LOCAL_AUDIO == mChannel.getType()
                || ResItem.TYPE_LOCAL_VIDEO == mChannel.getType();
    }

    /**
     * Landscape shows the lock, network icon and mode switch, plus the next and episode controls
     * for series items. Portrait hides all of these and also the DLNA and interact containers.
     * Returning to landscape does not re-show DLNA or interact here; showDLNABtn and
     * showInteractBtn do that.
     */
    private void onScreenChange() {
        if (isLandScreen) {

            if (mLockImgvi != null) {
                mLockImgvi.setVisibility(View.VISIBLE);
            }

            if (mNetTypeImgvi != null) {
                mNetTypeImgvi.setVisibility(View.VISIBLE);
                // May hide the icon again straight away, depending on isShowIntentImg and the
                // network type.
                updateNetTypeViewStatus();
            }
            if (mNextSeriesRLayout != null && mChannel.getSeriesID() != 0) {
                mNextSeriesRLayout.setVisibility(View.VISIBLE);
            }

            if (mSeriesTV != null && mChannel.getSeriesID() != 0) {
                mSeriesTV.setVisibility(View.VISIBLE);
            }

            if (mSwichModeImgVi != null) {
                mSwichModeImgVi.setVisibility(View.VISIBLE);
            }
        } else {

            if (mLockImgvi != null) {
                mLockImgvi.setVisibility(View.GONE);
            }
            if (mNetTypeImgvi != null) {
                mNetTypeImgvi.setVisibility(View.GONE);
            }
            if (mDLNALayout != null) {
                mDLNALayout.setVisibility(View.GONE);
            }
            if (mInteractLayout != null) {
                mInteractLayout.setVisibility(View.GONE);
            }

            if (mNextSeriesRLayout != null) {
                mNextSeriesRLayout.setVisibility(View.GONE);
            }

            if (mSeriesTV != null) {
                mSeriesTV.setVisibility(View.GONE);
            }

            if (mSwichModeImgVi != null) {
                mSwichModeImgVi.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 提示界面中播放按钮的点击处理.
     */
    private void playImgviClick() {
        // The consent branch for mobile data applies only once (isFirstStartTimeHistroy), only
        // before playback ever reached status 3, and only when parsing succeeded. It records
        // consent, stops a non-local player and restarts from the history position.
        if (netPresenter.getIsMobileNet() && isFirstStartTimeHistroy
                && !isParseChannelError && !isPlay) {
            // 移动网络
            isAllowPlayInMobileNet = true;
            isFirstStartTimeHistroy = false;
            if (!isLocalVideo()) {
                getVideoControlView().stop();
            }
            netPresenter.setStartTimeByHistory(mChannel, isFromHistory,
                    isResumingType);
            showControlView();
            return;
        }
        // Without network the overlay stays up and a toast explains why.
        if (!netPresenter.getIsHasNet()) {
            hideControlview();
            toast("galmevel_no_network");
            return;
        }

        // After a parse failure the channel is set again, so the URL is parsed anew. Otherwise
        // playback restarts at the current position and a new 60 s remind check is queued.
        if (isParseChannelError) {
            showControlView();
            setChannel(mChannel);
            isParseChannelError = false;
        } else {
            showControlView();
            showNetDelayRemindView();
            mVideoControlView.start(getCurrentPosition());
        }
    }

    /**
     * Gate for the lock hint on the center button. It is cleared when a hint shows, and
     * mDelayToast sets it again.
     */
    private boolean allowToast = true;

    private static final long POST_TOAST_DELAY = 2000;

    private void postDelayToast() {
        if (mHandler != null) {
            // Removing first makes the 2 s window restart from the latest hint.
            mHandler.removeCallbacks(mDelayToast);
            mHandler.postDelayed(mDelayToast, POST_TOAST_DELAY);
        }
    }

    private Runnable mDelayToast = new Runnable() {
        @Override
        public void run() {
            allowToast = true;
        }
    };

    private void showControlView() {
        // 显示ui=隐藏了noDataWindow.
        if (mNetRemindView != null) {
            mNetRemindView.setVisibility(View.GONE);
        }

        // Download shows only when the presenter allows it, and neither button shows while locked.
        if (mDownloadBtn != null && downloadPresenter.getIsShowDownloadBtn()
                && !isLocked) {
            mDownloadBtn.setVisibility(View.VISIBLE);
        }
        if (mCollectionBtn != null && !isLocked) {
            mCollectionBtn.setVisibility(View.VISIBLE);
        }

        getVideoControlView().showUi();
        getVideoSurfaceView().setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the string by name at run time. Does nothing before onAttach or when the name is
     * null.
     */
    private void toast(String stringIdName) {
        if (mActivity == null || stringIdName == null) {
            return;
        }
        int id = getResId("string", stringIdName);
        String string = getString(id);
        Toast.makeText(mActivity, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据网络类型显示网络图标，比如WIFI、移动网络等等.
     **/
    private void updateNetTypeViewStatus() {
        // Cancels any pending Wi-Fi hide, so a fresh display restarts the 10 s timer.
        mHandler.removeCallbacks(mHideWifiIconRunnable);
        // While isShowIntentImg is true, which is its initial value, and for local items, the icon
        // stays hidden whatever the network.
        if (isLocalVideo() || isShowIntentImg) {
            mNetTypeImgvi.setVisibility(View.GONE);
            return;
        }

        NetType netType = ChannelTypes.isConnected(mActivity);
        switch (netType) {
            case NET_WIFI:
                // In portrait the Wi-Fi case falls through the mobile case to NET_NO and hides the
                // icon, and the mobile case does the same. Only landscape shows an icon.
                if (isLandScreen) {
                    mNetTypeImgvi.setVisibility(View.VISIBLE);
                    mNetTypeImgvi.setAlpha(1.0f);
                    mNetTypeImgvi
                            .setImageResource(getResId("drawable", "galmevel_player_wifi"));
                    hideWifiIconView();
                    break;
                }
            case NET_2G:
            case NET_3G:
            case NET_4G:
                if (isLandScreen) {
                    mNetTypeImgvi.setVisibility(View.VISIBLE);
                    mNetTypeImgvi
                            .setImageResource(getResId("drawable",
                                    "galmevel_player_mobile"));
                    // Half opacity marks that the user has accepted playing on mobile data.
                    if (isAllowPlayInMobileNet) {
                        mNetTypeImgvi.setAlpha(0.5f);
                    } else {
                        mNetTypeImgvi.setAlpha(1.0f);
                    }
                    break;
                }
            case NET_NO:
            default:
                mNetTypeImgvi.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 当前视频对应的数据实体.
     */

    public VideoItem getChannel() {
        return mChannel;
    }

    /**
     * Divides the item's real play bandwidth by 8192 with integer truncation. For example, 819200
     * gives 100, 8191 gives 0, and a null channel also gives 0.
     */
    public int getCurrentPlayBandWidth() {
        if (mChannel == null) {
            return 0;
        } else {
            return (int) mChannel.getRealPlayBandWidth() / 8192;
        }
    }

    public int getPlayFlux() {
        return getVideoControlView().getPlayFlux();
    }

    /**
     * Called from the presenters. It needs initCollectionBtn to have found the view.
     */
    public void hideCollectionBtn() {
        mCollectionBtn.setVisibility(View.GONE);
    }

    public void hideDownloadButton() {
        mDownloadBtn.setVisibility(View.GONE);
    }

    public void hideInteractBtn() {
        if (mInteractLayout != null
                && mInteractLayout.getVisibility() == View.VISIBLE) {
            mInteractLayout.setVisibility(View.GONE);
        }
    }

    public void hideLockImgvi() {
        mLockImgvi.setVisibility(View.GONE);
    }

    /**
     * 控制按钮初始化.
     */
    @Override
    protected void initVideoControlView() {
        // The null check keeps repeat calls from building a second PlayerControls. After setting
        // up the mode controls, it registers this fragment for error, status, completion, progress
        // and UI-visibility callbacks, which is how onError, onStatusChange and onCurrent are
        // reached.
        if (mVideoControlView == null) {
            mVideoControlView = new PlayerControls(getActivity(), isHalfScreenMode);
            mSwichModeImgVi = (ImageView) findViewById("galmevel_player_imgvi_change_mode");
            ImageView switchScreenMode = (ImageView) findViewById("galmevel_player_imgvi_change_mode");

            // Half-screen mode uses galmevel_change_screen and hides the mode image. Full screen
            // hides the bottom-right container and pins the mode image to the right.
            if (isHalfScreenMode) {
                mVideoControlView
                        .setSwitchScreenModeButton(mIdRetriever.execute("id", "galmevel_change_screen"));
                if (switchScreenMode != null) {
                    switchScreenMode.setVisibility(View.GONE);
                }
                mVideoControlView.setSwitchVideoModeImgVi(mIdRetriever.execute("id",
                        "galmevel_player_imgvi_change_mode"));
            } else {
                getActivity().findViewById(mIdRetriever.execute("id", "galmevel_video_bottom_right_corner"))
                        .setVisibility(View.GONE);
                mVideoControlView.setSwitchVideoModeImgVi(mIdRetriever.execute("id", "galmevel_player_imgvi_change_mode"));
                if (switchScreenMode != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) switchScreenMode
                            .getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    switchScreenMode.setVisibility(View.VISIBLE);
                }
            }
            getVideoSurfaceView().setVideoMode("fitParent");
            mVideoControlView.setHideSystemUi(getIsHideSystemUI());
            mVideoControlView.setOnErrorListener(this);
            mVideoControlView.setStatusChain(this);
            mVideoControlView.setOnCompletionListener(this);
            mVideoControlView.setICurrentChain(this);
            mVideoControlView.setIProgressChain(this);
            mVideoControlView.setControlUiVisibilityChain(this);
        }
    }

    @Override
    protected boolean isHalfScreen() {
        // Follows the live orientation flag, not the half-screen argument.
        return !isLandScreen;
    }

    public boolean isLocked() {
        return isLocked;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * 根据网络状态开始播放或显示网络提示.
     *
     * @see  {@link #isLocalVideo()}.
     */
    @Override
    protected void onChannelSetSuccess() {
        // A successful set clears any earlier parse failure, so the overlay's play button no
        // longer re-parses.
        isParseChannelError = false;
        // Because && binds tighter than ||, playback starts if any of these holds: connected
        // without mobile data, prompt disabled, local item, or consent given. For example, on
        // mobile data with consent the last term alone starts it. Mobile data without consent
        // falls through both branches and does not start playback here.
        if (!netPresenter.getIsMobileNet() && netPresenter.getIsHasNet() || isHiden3GDialog || isLocalVideo()
                || isAllowPlayInMobileNet) {
            netPresenter.setStartTimeByHistory(mChannel, isFromHistory, isResumingType);
        } else if (!netPresenter.getIsHasNet() && !isLocalVideo()) {
            // 網絡有问题
            hideControlview();
            if (mNetRemindTV != null) {
                mNetRemindTV.setText(getString(mIdRetriever.execute("string",
                        "galmevel_bad_network")));
            }
            // The overlay already shows, so the delayed no-network Runnable is removed to keep it
            // from running hideControlview a second time.
            if (mHandler != null) {
                mHandler.removeCallbacks(mNoNetWorkDelayView);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Only landscape counts as full screen. Portrait and undefined orientations both become
        // half-screen.
        isLandScreen = Configuration.ORIENTATION_LANDSCAPE == orientation;
        onScreenChange();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public boolean onCurrent(int progress) {
        // Each progress tick publishes flux and the bandwidth figure to PlayerManager's global
        // state, which holds the latest values.
        PlayerManager.getInstance().setRealPlayFlux(getPlayFlux());
        PlayerManager.PLAYER_CODE_STREAM = getCurrentPlayBandWidth();
        if (mSlideListener != null) {
            mSlideListener.setDuration(getDuration());
            mSlideListener.setCurrentPostion(progress);
        }

        return super.onCurrent(progress);
    }

    @Override
    public void onDestroy() {
        // Tear-down order: cancel every pending Runnable so none touches views afterwards,
        // unregister from EventBus, then release the presenters and the DLNA helper before the
        // parent. All presenters must exist, which holds once setChannel has run.
        if (netPresenter.getPlayProgressDialog() != null) {
            netPresenter.getPlayProgressDialog().dismiss();
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(mPlayURLErrorRunnable);
            mHandler.removeCallbacks(mNoNetWorkDelayView);
            mHandler.removeCallbacks(mShowNetDelayViewRunnable);
            mHandler.removeCallbacks(mHideWifiIconRunnable);
            mHandler.removeCallbacks(mDelayToast);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        mCircleProgressView = null;
        downloadPresenter.onDestroy();
        collectionPresenter.onDestroy();
        lockPresenter.onDestroy();
        netPresenter.onDestroy();
        seriesPresenter.onDestroy();
        interactPresenter.onDestroy();

        mDLNAUtils.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Both messages post to the decor view so the UI changes run on the main thread. Without
        // network the text is galmevel_bad_network, with network galmevel_bad_url. Every other
        // error code shows a toast and closes the activity.
        if (what == AbstractVideoPlayer.MEDIA_ERROR_BAD_NETWORK) {
            // The pending remind and no-network checks are dropped, since the error message
            // replaces them.
            if (mHandler != null) {
                mHandler.removeCallbacks(mShowNetDelayViewRunnable);
                mHandler.removeCallbacks(mNoNetWorkDelayView);
            }
            if (!netPresenter.getIsHasNet()) {
                getActivity().getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        hideControlview();
                        if (mNetRemindTV != null) {
                            mNetRemindTV.setText(getString(mIdRetriever.execute(
                                    "string", "galmevel_bad_network")));
                        }
                    }
                });
            } else {
                getActivity().getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        hideControlview();
                        if (mNetRemindTV != null) {
                            mNetRemindTV.setText(getString(getResId("string", "galmevel_bad_url")));
                        }
                    }
                });
            }
        } else {
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    toast("galmevel_play_error");
                    getActivity().finish();
                }
            });
        }
        // Returns false in every branch.
        return false;
    }

    /**
     * 播放器事件回调.
     */
    public void onEvent(PlayerEvent event) {
        // In EventBus a plain onEvent runs on the posting thread, unlike the onEventMainThread
        // handlers below.
        if (event == null) {
            return;
        }
        EventType type = event.getType();
        if (type == EventType.REQUEST) {
            // Request types are matched against fixed action names. Responses and unknown actions
            // are ignored.
            if (event.getEventHandleType() == "action_pause_or_play") {
                // 播放界面暂停和开始
                if (mVideoControlView.isPlaying()) {
                    mVideoControlView.pause();
                } else {
                    mVideoControlView.start(getCurrentPosition());
                }
            } else if (event.getEventHandleType() == "action_player_start") {
                // For VOD items the requested position is clamped at 0, so -5 becomes 0. It then
                // seeks if already playing, or starts there otherwise. Live items and missing data
                // just start.
                PlaybackEntity history = event.getData();
                if (history != null) {
                    if (mChannel.isVOD()) {
                        // 指定了开始时间等等信息
                        int channelPosition = history.getChannelPosition();
                        if (channelPosition < 0) {
                            channelPosition = 0;
                        }

                        if (isPlaying()) {
                            mVideoControlView.seekTo(channelPosition);
                        } else {
                            mVideoControlView.start(channelPosition);
                        }
                    } else {
                        mVideoControlView.start();
                    }
                } else {
                    mVideoControlView.start();
                }
            } else if (event.getEventHandleType() == "action_player_stop") {
                mVideoControlView.stop();
            } else if (event.getEventHandleType() == "action_show_controller_ui") {
                mVideoControlView.showUi();
            } else if (event.getEventHandleType() == "action_query_real_play_time") {
                // 请求查询用户的真实收视时长
            } else if (event.getEventHandleType() == "action_no_wifi_play") {
                // Behaves exactly like tapping the overlay's play button.
                playImgviClick();
            }
        }

    }

    /**
     * DLNA事件回调.
     */
    public void onEventMainThread(DlnaEvent event) {
        // Runs on the main thread. Only device-added requests matter. For local video the DLNA
        // service is stopped, and the button is offered only when the event carries history data.
        if (event.getType() != EventType.REQUEST) {
            return;
        }

        if (event.getEventHandleType().equals("dlna_device_is_added")) {
            // 如果检测到有可用的设备，那么显示相应的按钮
            if (mChannel.getType() == ResItem.TYPE_LOCAL_VIDEO) {
                DlnaController.init(getActivity()).stopDLNAService();
            }
            if (event.getHistory() == null) {
                return;
            }
            showDLNABtn();

        }
    }

    /**
     * 有可用的DLNA设备时显示投屏按钮.
     */
    private void showDLNABtn() {
        // Shows the cast button only for non-local-video items, in full-screen mode, in landscape,
        // and when the container was found.
        if (mChannel.getType() == ResItem.TYPE_LOCAL_VIDEO) {
            return;
        }
        if (isHalfScreenMode || mDLNALayout == null) {
            return;
        }
        if (!isLandScreen) {
            return;
        }
        mDLNALayout.setVisibility(View.VISIBLE);
    }

    /**
     * 历史记录播放方法回调事件.
     */
    public void onEventMainThread(HistoryEvent event) {
        // Resumes from the saved second unless the record is at the start or fully watched. For
        // example, 120 of 3600 starts at 120, while 0 or 3600 of 3600 starts from the beginning. A
        // 60 s remind check is queued in every case.
        if (event == null) {
            return;
        }

        EventType type = event.getType();
        if (type == EventType.RESPONSE) {
            if (event.getEventHandleType().equals("history_query_by_id_and_type")) {
                PlayHistoryEntity history = event.getData();
                int currentSecond = 0;
                int totalSecond = 0;
                if (history != null) {
                    currentSecond = history.getCurrentSecond();
                    totalSecond = history.getTotalSecond();

                    // Full-watch detection relies on onFragmentPause storing the duration when
                    // within 3 s of the end.
                    if (currentSecond == 0 || currentSecond == totalSecond) {
                        getVideoControlView().start();
                    } else {
                        setStartTime(currentSecond, totalSecond);
                        getVideoControlView().start(currentSecond);
                    }
                } else {
                    getVideoControlView().start();
                }
                showNetDelayRemindView();
            }
        }

    }

    /**
     * 暂停时保存点播的播放历史.
     **/
    @Override
    public void onFragmentPause() {
        // Only VOD items are saved. If the same item is in the download list, the downloaded
        // entity is saved with the local channel type.
        super.onFragmentPause();
        if (mChannel.isVOD()) {
            String channelType = ChannelTypes
                    .getTheChannelType(getActivity());
            PlayHistoryEntity history;
            // indexOf depends on DownloadEntity equality for an entity built from the current
            // channel.
            int index = downloadPresenter.getDownloadEntities().indexOf(
                    new DownloadEntity(mChannel));
            if (index != -1) {
                VideoItem downloadedVideo = (VideoItem) downloadPresenter
                        .getDownloadEntities().get(index)
                        .getResItem();
                history = PlayHistoryEntity
                        .channel2PlayHistoryEntity(downloadedVideo);
                history.setChannelType(ChannelTypes.ChannelType.LOCAL_TYPE
                        .name());
            } else {
                history = PlayHistoryEntity.channel2PlayHistoryEntity(mChannel);
                history.setChannelType(channelType);
            }
            int currentSecond = getCurrentPosition();
            // Within 3 seconds of the end the position is stored as the full duration. For
            // example, 3598 of 3600 is saved as 3600, which the history handler then treats as
            // finished and starts from 0.
            if ((getDuration() - currentSecond) <= 3) {
                currentSecond = getDuration();// 播放完了，记录视频时长
            }
            history.setCurrentSecond(currentSecond);
            history.setTotalSecond(getDuration());
            history.setPlayDate(System.currentTimeMillis());
            HistoryEventPoster.getInstance().postAddHistory(history, TAG);
        }
        // Pairs with onFragmentStart, which resumes the same presenter.
        interactPresenter.onPause();
    }

    @Override
    protected void onFragmentStart() {
        interactPresenter.onResume();
    }

    /**
     * 网络状态监听.
     */
    public void onNetworkState(NetType netType) {
        // Updates netPresenter's flags and the overlay first, then the network icon if it exists.
        refreshNetworkHintTextViewId(netType);
        if (mNetTypeImgvi != null) {
            updateNetTypeViewStatus();
        }
    }

    @Override
    public void onParseError(ErrorType errorType, int statusCode) {
        super.onParseError(errorType, statusCode);
        // The flag changes what the overlay's play button does and keeps the mobile-data prompt
        // text from overwriting the error.
        isParseChannelError = true;
        if (mHandler != null) {
            mHandler.post(mPlayURLErrorRunnable);
        }
    }

    /**
     * 回到该Fragment时显示中间的播放按钮
     **/
    @Override
    public void onResume() {
        super.onResume();
        // Applies only after onStop and only when unlocked: on a non-mobile connection, or on
        // mobile data once the first-play consent step is done. If the overlay is up the center
        // button stays hidden; otherwise it shows along with the control bar.
        if (!isLocked
                && (isHomeBack && netPresenter.getIsHasNet() && !netPresenter.getIsMobileNet()
                || (isHomeBack && netPresenter.getIsMobileNet() && !isFirstStartTimeHistroy))) {
            if (mNetRemindView != null
                    && mNetRemindView.getVisibility() == View.VISIBLE) {
                if (mCenterPlayImgvi != null) {
                    mCenterPlayImgvi.setVisibility(View.GONE);
                }
            } else {
                if (mCenterPlayImgvi != null) {
                    mCenterPlayImgvi.setVisibility(View.VISIBLE);
                    getVideoControlView().showUi();
                }
            }
            isHomeBack = false;
        }
    }

    @Override
    public boolean onStatusChange(int status) {
        // Each branch posts its view work to the decor view so it runs on the main thread. The
        // first three branches recheck isAdded, because the fragment can detach before the post
        // runs.
        if (!isAdded()) {
            return false;
        }
        if (status == 1) {
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    if (mCenterPlayImgvi != null) {
                        mCenterPlayImgvi.setVisibility(View.GONE);
                    }
                    mCircleProgressView.show();
                }
            });
            // Status 1 cancels the pending no-network overlay.
            mHandler.removeCallbacks(mNoNetWorkDelayView);
        } else if (status == 6
                || status == 4) {
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }

                    mCircleProgressView.dismiss();
                    // The center button returns only when the overlay is not covering the video.
                    if (mCenterPlayImgvi != null
                            && (mNetRemindView.getVisibility() != View.VISIBLE)) {
                        mCenterPlayImgvi.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else if (status == 3) {
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    mCircleProgressView.dismiss();
                    showControlView();
                    if (mCenterPlayImgvi != null) {// 点击暂停后，再点击播放
                        mCenterPlayImgvi.setVisibility(View.GONE);
                    }
                }
            });

            // Status 3 cancels both the 60 s remind check and the no-network overlay and records
            // that playback has happened.
            mHandler.removeCallbacks(mShowNetDelayViewRunnable);
            mHandler.removeCallbacks(mNoNetWorkDelayView);
            isPlay = true;
        } else {
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (mCenterPlayImgvi != null) {
                        mCenterPlayImgvi.setVisibility(View.GONE);
                    }
                }
            });
        }

        return super.onStatusChange(status);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the return path for onResume and drops the pending remind check so it cannot fire
        // while stopped. It also hides the controls with auto-hide on, which also closes an open
        // series grid.
        isHomeBack = true;
        mHandler.removeCallbacks(mShowNetDelayViewRunnable);

        mCircleProgressView.dismiss();
        onVisibilityChange(false);
        mVideoControlView.setAutoHide(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // netPresenter and the progress view are created before super.onViewCreated, so setChannel
        // calls from then on find them.
        initNetRemindView(view);
        mCircleProgressView = (CircleProgressView) view.findViewById(getResId("id", "galmevel_player_progressbar"));
        mCircleProgressView.setMessage(getString(mIdRetriever
                .execute("string", "galmevel_loading")));

        // 检测本地网络情况
        netPresenter.getNet();
        super.onViewCreated(view, savedInstanceState);
        initLockView(view);
        initNextSeriesView();
        initSeriesView();
        initCenterPlayView();
        initNetTypeView();

        // Built only here, so showNetDelayRemindView queues nothing before this line runs.
        mShowNetDelayViewRunnable = new NetDelayRunnable(this);
        // Gets mChannel as it is now. A later setChannel does not replace the item given here.
        mSlideListener = new PlayerHintOverlay(getActivity(), mChannel);

        mSlideListener.setVolumeBrightnessHintTextView(mIdRetriever
                .execute("id", "galmevel_textView_volume"));
        mSlideListener.setVolumeBrightnessLayout(mIdRetriever.execute("id",
                "galmevel_layout_volume_hint"));
        setOnSlideListener(mSlideListener);
        // Gestures on the surface view go to this listener, which is separate from the hint
        // overlay registered above.
        VideoGestureListener listener = new VideoGestureListener(getActivity(), getVideoSurfaceView());

        getVideoSurfaceView().setVideoGestureListener(listener);
    }

    @Override
    public void onVisibilityChange(boolean showing) {
        super.onVisibilityChange(showing);

        if (mCollectionBtn != null) {
            collectionPresenter.onVisibilityChange(showing, netPresenter
                    .getIsLocal());
        }

        // While locked in landscape, the lock icon stays visible even as the bar hides, so the
        // user can unlock. When unlocked it follows the bar.
        if (mLockImgvi != null && isLandScreen) {
            if (isLocked) {
                mLockImgvi.setVisibility(View.VISIBLE);
            } else {
                mLockImgvi.setVisibility(showing ? View.VISIBLE : View.GONE);
            }
        }
        // Hiding the controls also closes the series grid.
        if (!showing && mSeriesGridView != null) {
            mSeriesGridView.setVisibility(View.GONE);
        }
        if (downloadPresenter.getIsShowDownloadBtn() || mDownloadBtn != null) {
            downloadPresenter.onVisibilityChange(showing, isLocked);
        }

    }

    /**
     * Updates netPresenter's flags for the new network type and switches between video and
     * overlay. Mobile types may show the consent prompt, Wi-Fi and other types clear the mobile
     * flag, and NET_NO pauses non-local playback and queues the overlay 3 s later.
     */
    public void refreshNetworkHintTextViewId(NetType currenttype) {
        if (currenttype == null) {
            return;
        }

        switch (currenttype) {
            case NET_2G:
            case NET_3G:
            case NET_4G:
                if (mHandler != null) {
                    mHandler.removeCallbacks(mNoNetWorkDelayView);
                }
                getVideoSurfaceView().setVisibility(View.VISIBLE);
                // The consent text shows only on first play, with the prompt enabled and a mobile
                // network flagged through setJudgeMobileNet, and not over a parse error.
                if (!isHiden3GDialog && isFirstStartTimeHistroy
                        && isJudgeMobileNet) {
                    hideControlview();
                    if (mNetRemindTV != null && !isParseChannelError) {
                        mNetRemindTV.setText(getString(mIdRetriever
                                .execute("string", "galmevel_decision_playvideo_mobilenet")));
                    }
                }

                netPresenter.setIsHasNet(true);
                // The mobile flag follows isJudgeMobileNet rather than the switch case, so a
                // mobile type with that flag false is treated as not mobile.
                netPresenter.setIsMobileNet(isJudgeMobileNet);
                break;

            case NET_WIFI:
                if (mHandler != null) {
                    mHandler.removeCallbacks(mNoNetWorkDelayView);
                }
                getVideoSurfaceView().setVisibility(View.VISIBLE);
                // Sets the overlay text to the bad-network message, so a later overlay shows that
                // instead of the mobile prompt.
                if (mNetRemindTV != null) {
                    mNetRemindTV.setText(getString(mIdRetriever.execute(
                            "string", "galmevel_bad_network")));
                }
                netPresenter.setIsHasNet(true);
                netPresenter.setIsMobileNet(false);
                break;

            case NET_NO:
                netPresenter.setIsHasNet(false);
                netPresenter.setIsMobileNet(false);
                if (mHandler != null && !isLocalVideo()) {
                    // Queued without removing an earlier post, so repeated NET_NO reports can
                    // leave several pending. Any connection event removes all of them, because
                    // removeCallbacks drops every queued post of that Runnable.
                    mHandler.postDelayed(mNoNetWorkDelayView,
                            NO_NETWORK_REMIND_DELAY);
                }
                if (!isLocalVideo()) {
                    getVideoControlView().pause();
                }
                break;
            default:
                if (mHandler != null) {
                    mHandler.removeCallbacks(mNoNetWorkDelayView);
                }
                netPresenter.setIsHasNet(true);
                netPresenter.setIsMobileNet(false);
                break;
        }
    }

    /**
     * Starts without a position argument and queues a fresh 60 s remind check.
     */
    public void resumeStart() {
        getVideoControlView().start();
        showNetDelayRemindView();
    }

    /**
     * Picks the interact button drawable by casting state. It needs initInteractBtn to have found
     * the image.
     */
    public void setBackgroundResource(boolean isCasting) {
        if (isCasting) {
            mInteractImgVi.setBackgroundResource(mIdRetriever.execute(
                    "drawable", "galmevel_selector_btn_interact_connect"));
        } else {
            mInteractImgVi.setBackgroundResource(mIdRetriever.execute(
                    "drawable", "galmevel_selector_btn_interact_disconnect"));
        }
    }

    @Override
    public void setChannel(VideoItem video) {
        mChannel = video;
        initPresenters();
        if (mChannel.getType() != ResItem.TYPE_LOCAL_VIDEO) {
            // 已下载的同一视频改用下载的数据实体
            ArrayList<DownloadEntity> entities = downloadPresenter.getDownloadEntities();
            if (entities != null) {
                for (DownloadEntity entity : entities) {
                    if (entity.getResItem() != null
                            && entity.getResItem().equals(mChannel)) {
                        setChannel((VideoItem) entity.getResItem());
                        return;
                    }
                }
            }
        }

        netPresenter.setChannels(mChannel);
        isParseChannelError = false;
        // Shows the loading circle and queues a 60 s remind check before the parent receives the
        // item.
        mCircleProgressView.show();
        showNetDelayRemindView();

        // The buttons are set up here rather than in onViewCreated, so they reflect the new
        // channel.
        initDownloadBtn();
        initCollectionBtn();

        // DLAN状态刷新.
        initDLNABtn();

        initInteractBtn();

        netPresenter.updateNetworkHint();
        // The parent receives mChannel, which may be the downloaded item chosen above.
        super.setChannel(mChannel);
    }

    public void setJudgeMobileNet(boolean isJudgeMobileNet) {
        this.isJudgeMobileNet = isJudgeMobileNet;
    }

    public void setSelectCollectionBtn(boolean selected) {
        mCollectionBtn.setSelected(selected);
    }

    /**
     * 锁定或解锁播放界面.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setSelectImgvi(boolean selecting, View.OnTouchListener onTouchListener) {
        // false locks and true unlocks. Locking hides both bars, sends surface touches to the
        // given listener and posts a lock event. Unlocking reverses each step, re-enables
        // auto-hide and removes the touch listener.
        if (!selecting) {
            mLockImgvi.setSelected(true);
            isLocked = true;
            PlayerEventPoster.getInstance().postPlayerLocked(TAG);
            getVideoControlView().hideUi();
            mVideoControlView.setHideBottomBar(true);
            mVideoControlView.setHideTopBar(true);
            getVideoSurfaceView().setOnTouchListener(onTouchListener);
            toast("galmevel_has_locked");
        } else {
            mLockImgvi.setSelected(false);
            isLocked = false;
            PlayerEventPoster.getInstance().postPlayerUnlocked(TAG);
            mVideoControlView.setHideBottomBar(false);
            mVideoControlView.setHideTopBar(false);
            mVideoControlView.setAutoHide(true);
            getVideoControlView().showUi();
            getVideoSurfaceView().setOnTouchListener(null);
            toast("galmevel_has_unlocked");
        }
    }

    public void setSurfaceViewRectChange(Configuration newConfig) {
        if (getVideoSurfaceView() == null) {
            return;
        }
    }

    public void showCollectionBtn() {
        mCollectionBtn.setVisibility(View.VISIBLE);
    }

    public void showDownloadButton() {
        mDownloadBtn.setVisibility(View.VISIBLE);
    }

    public void showInteractBtn() {
        if (mInteractLayout != null
                && mInteractLayout.getVisibility() == View.GONE) {
            mInteractLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showLockImgvi() {
        mLockImgvi.setVisibility(View.VISIBLE);
    }

    /**
     * Queues nothing for local items, when netPresenter reports local playback, or before
     * onViewCreated has built the Runnable.
     */
    public void showNetDelayRemindView() {
        if (mShowNetDelayViewRunnable != null && mHandler != null && !netPresenter.getIsLocal()
                && !isLocalVideo()) {
            // Each call queues another check. Earlier checks are cancelled only by status 3,
            // onStop, onError MEDIA_ERROR_BAD_NETWORK and onDestroy. Every check repeats the
            // same conditions, so duplicates only repeat the same hint.
            mHandler.postDelayed(mShowNetDelayViewRunnable, REMIND_VIEW_DELAY);
        }
    }

    /**
     * 显示String文本信息.
     */
    public void toastStrFromPresenter(String text) {
        // Shows the given text as is, without resolving a resource name.
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按资源名显示String文本信息.
     */
    public void toastStrIdFromPresenter(String stringId) {
        toast(stringId);
    }

    /**
     * Static, holding a weak reference, so a pending 60 s post does not keep a destroyed fragment
     * alive. run does nothing once the fragment has been collected.
     */
    static class NetDelayRunnable implements Runnable {
        private WeakReference<PlayerFragment> mInstance;

        NetDelayRunnable(PlayerFragment target) {
            mInstance = new WeakReference<>(target);
        }

        /**
         * 延时到达后仍未播放时，隐藏控制栏并显示网络不佳提示.
         **/
        @Override
        public void run() {
            PlayerFragment player = mInstance.get();
            if (player == null) {
                return;
            }
            // Acts only if playback has still not started and the overlay is not already on
            // screen, so an earlier message such as the bad-URL text stays.
            if (!player.isPlaying() && player.mNetRemindView != null
                    && !player.mNetRemindView.isShown()) {
                player.hideControlview();
                player.mCircleProgressView.dismiss();
                player.mNetRemindTV.setText(player.getString(player.mIdRetriever.execute("string",
                        "galmevel_bad_network")));
            }
        }
    }
}
