/*
 * Binds an Activity's player controls, found by view id, to the player of an IjkVideoView, and
 * relays that player's completion, error, status, position and progress callbacks to optional
 * outer chains after updating its own views. Callers register view ids through the setters, the
 * video surface first because setChannel throws without it, and then call setChannel, which binds
 * the views again and hands the item to the player. Top and bottom bars are shown or hidden
 * through visibilityChange, and a Handler-posted HideRunnable hides them after
 * AUTO_HIDE_DELAY_MILLIS. Played traffic is estimated from position ticks times the item's
 * bandwidth. The HIDE_* and AUTO_HIDE flags are static, so all instances share them.
 */
package galmevel.mplayer.control;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import galmevel.mplayer.chain.CurrentChain;
import galmevel.mplayer.chain.IjkVideoPlayer;
import galmevel.mplayer.chain.ProgressChain;
import galmevel.mplayer.chain.StatusChain;
import galmevel.mplayer.media.IjkVideoView;
import galmevel.mplayer.utils.ScreenUtils;
import galmevel.mplayer.config.PlayerConfig;
import galmevel.model.BandWidthInfo;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 电视播放器 UI扩展类，提供了播放、暂停、停止、进度跳转等UI功能和事件的统一处理的接口<br/>。
 * <br/>
 * 本类负责处理UI事件和协调各个View。该类并不会提供默认的public无参构造方法；此类提供了EventListener还有Chain的设计，
 * <br/>可以基于此进行各自UI风格的定制
 *
 */
public class VideoControlView implements
        CurrentChain, StatusChain, ProgressChain,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {
    protected static final String TAG = "VideoControlView";
    // whether the top bar is kept hidden
    protected static boolean HIDE_TOP_BAR = false;
    // whether the bottom bar is kept hidden
    protected static boolean HIDE_BOTTOM_BAR = false;
    // Should auto hide when touch event occurred or not
    protected static boolean AUTO_HIDE = true;
    // whether the system UI is hidden
    protected static boolean HIDE_SYSTEM_UI;
    /**
     * Delay used by the click, touch, playing-status and show paths each time they restart the
     * hide timer.
     */
    public static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    /**
     * the delayed millisends to allow the change of resolution
     */
    private static final int CHANGE_RESOLUTION_DELAY_MILLIS = 2000;
    /**
     * Constant true, so toggleUiVisibility acts on each call.
     */
    protected static final boolean TOGGLE_ON_CLICK = true;
    // state handler
    private Handler mHideHandler = new Handler();
    /**
     * UI可见改变通知Chain
     */
    protected UiVisibilityListener mUiVisiChangeSuccessor;
    /**
     * Created on the first initViews call and reused on later ones, so rebinding in setChannel
     * does not build a new listener.
     */
    private View.OnSystemUiVisibilityChangeListener mSystemUiVisibilityChangeListener;
    // data
    protected IjkVideoPlayer mPlayer;
    /**
     * current channel displayed by this controller
     */
    protected VideoItem mChannel;
    /**
     * Written by onProgress, seekTo and pause, and reset to 0 by stop.
     */
    private int mCurrentProgress;

    /**
     * 按钮点击事件监听器，用户在此可以添加更多的点击操作
     */
    public class ClickListener implements View.OnClickListener {
        /**
         * Dispatches on the clicked view's id against the ids set through the setters.
         */
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Restarts the hide timer for any control, including views without their own branch
            // such as the switch buttons. Each later delayedHide cancels the one before, so only
            // one hide stays pending.
            delayedHide(AUTO_HIDE_DELAY_MILLIS);// when touch any of the control
            // item, then delay hide
            if (viewId == mVideoSurfaceViewId) {// if click the video view
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
                // showUi, reached here when the bars are hidden or nothing is playing, schedules
                // its own hide when AUTO_HIDE is on.
                toggleUiVisibility();
            } else if (viewId == mTopLayoutId) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            } else if (viewId == mBottomLayoutId) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            } else if (viewId == mBackButtonId) {
                // Cleared before leaving so a later visibilityChange no longer narrows the bars to
                // contentHeight.
                HIDE_SYSTEM_UI = false;
                mActivity.onBackPressed();
            } else if (viewId == mPauseButtonId) {// if click the pause button
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
                // The selected state marks the button as paused or stopped. After a stop, playback
                // restarts at mTempPlayTime, the last position recorded by onCurrent: -1 before
                // any tick, or 0 after completion or for local items.
                if (isPlaying()) {
                    v.setSelected(true);
                    pause();
                } else if (mPlayer.isStop()) {
                    v.setSelected(false);
                    VideoControlView.this.start(mTempPlayTime);
                } else {
                    // Neither playing nor stopped, so this resumes from a pause.
                    play();
                }
            } else if (viewId == mStopButtonId) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
                // Toggles between stopping and a fresh start from position 0.
                if (isPlaying()) {
                    v.setSelected(true);
                    VideoControlView.this.stop();
                } else {
                    v.setSelected(false);
                    start();
                }
            } else if (viewId == mHowToUseCoverId) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
                v.setVisibility(View.GONE);
            } else if (viewId == mCodeRateViewId) {

                delayedHide(AUTO_HIDE_DELAY_MILLIS);
                // While the 2000 ms lock is active, further clicks only restart the hide timer.
                if (!allowChangeResolution) {
                    return;
                }
                // Cycles the index 0, 1, 0: from 0 it becomes 1 (high definition); from 1 it wraps
                // back to 0 (standard).
                if (mCodeIndex < 1) {
                    mCodeIndex++;
                } else {
                    mCodeIndex = 0;
                }

                if (mCodeIndex == 0) {
                    mChannel.updateBandWidths(BandWidthInfo.Definition.STANDARD_DEFINITION);
                }

                if (mCodeIndex == 1) {
                    mChannel.updateBandWidths(BandWidthInfo.Definition.HIGH_DEFINATION);
                }

                // The labels exist only when setChannel saw a multi-rate item while a code-rate
                // view was bound.
                if (mCodeNames != null)
                    mCodeRateView.setText(mCodeNames.get(mCodeIndex));

                // Folds the current segment's traffic into the running total before resetting the
                // tick count, so getPlayFlux keeps counting across the switch.
                mPreviousFlux += mTempFlux;
                mTempFlux = 0;
                mPlayTime = 0;
                // Read before stop() halts the player, so playback can resume at the same point.
                int progress = getCurrentPosition();
                // Stopping first also keeps setChannel from returning early, because its same-item
                // check holds only while playing.
                stop();
                // Reload the same item so the player picks up the bandwidth chosen above, then
                // restart it at the position recorded before stopping.
                setChannel(mChannel);
                start(progress);

                // Reports the definition and bandwidth now in effect after the reload.
                if (mOnSlideListener != null) {
                    mOnSlideListener.onVideoBandWidthChange(
                            mChannel.getVideoDefinition(),
                            mChannel.getRealPlayBandWidth());
                }

                // Locks further switches until mDelayChangeResolution runs 2000 ms later.
                allowChangeResolution = false;
                mHideHandler.postDelayed(mDelayChangeResolution, CHANGE_RESOLUTION_DELAY_MILLIS);
            }
        }
    }

    /**
     * Told about bandwidth changes from the code-rate button and mode changes from setVideoMode.
     */
    protected GestureSlideListener mOnSlideListener;
    // views
    private int mVideoSurfaceViewId, mTopLayoutId, mBottomLayoutId,
            mBackButtonId, mSwitchScreenModeButtonId, mChannelNameTextViewId,
            mCoverViewId, mLoadingProgressViewId,
            mHowToUseCoverId,
            mCodeRateViewId;
    /**
     * As with the private ids above, a value below 1 means unset, and the matching init method
     * returns without touching any view.
     */
    protected int mStopButtonId;

    private View mCoverView;
    protected View mStopButton, mHowToUseCoverView;

    /*** play information **/
    private int mTempPlayTime = -1;
    /**
     * Counts onCurrent calls in which the playback position moved since the previous call. It is
     * multiplied by bandwidth to estimate traffic.
     */
    private int mPlayTime = 0;
    /**
     * Total reported by getPlayFlux: mPreviousFlux plus mTempFlux as of the last onCurrent.
     */
    private int mRealPlayFlux = 0;
    /**
     * Estimated traffic of the current segment, recomputed on each onCurrent.
     */
    private int mTempFlux = 0;
    /**
     * Traffic of finished segments, added to in setChannel and on each resolution switch.
     */
    private int mPreviousFlux = 0;

    protected View mLoadingProgressView, mPauseButton;
    private View mTopLayout, mBottomLayout, mBackBtn,
            mSwitchScreenBtn;
    /**
     * 可操作UI显示状态
     */
    volatile protected boolean mControlUIVisible;

    /**
     * ijk video surface view
     */
    protected IjkVideoView mIjkVideoView;


    /**
     * Outer chain targets. Each callback here does its own view work, then returns the chained
     * result, or false when none is set.
     */
    protected IMediaPlayer.OnCompletionListener mOnCompletionListener;
    protected CurrentChain mICurrentChain;
    protected IMediaPlayer.OnErrorListener mOnErrorListener;
    protected ProgressChain mIProgressChain;
    protected StatusChain mStatusChain;
    /**
     * 点击监听器
     */
    protected View.OnClickListener mClickListener;
    /**
     * Set in the constructor and cleared by release. The init methods and onStatusChange check it
     * and do nothing once it is null.
     */
    protected Activity mActivity;
    protected ImageView mSwitchVideoModeImgvi;
    /**
     * Rebuilt by setChannel for multi-rate items and indexed by mCodeIndex, which is 0 or 1.
     */
    protected List<String> mCodeNames;
    private TextView mCodeRateView;

    /**
     * 0 selects standard and 1 selects high definition. The value survives setChannel, so the next
     * multi-rate item shows the label chosen last.
     */
    private volatile int mCodeIndex = 0;

    protected int mPauseButtonId;

    protected int mSwitchVideoModeImgViId;


    /**
     * Both heights are measured once in the constructor and are not updated after rotation or
     * resizing.
     */
    protected int contentHeight;
    protected int screentHeight;

    /**
     * Together with HIDE_SYSTEM_UI, decides in visibilityChange whether the bars are narrowed to
     * contentHeight.
     */
    protected boolean isNavigationBarExist;

    /**
     * Rejects a null activity. A navigation bar is assumed when screen height exceeds content
     * height: for example 1920 against 1800 gives true, while equal heights give false.
     */
    public VideoControlView(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity can not be null");
        }

        mActivity = activity;
        mClickListener = new ClickListener();

        contentHeight = ScreenUtils.getContentHeight(mActivity);
        screentHeight = ScreenUtils.getScreentHeight(mActivity);

        isNavigationBarExist = screentHeight - contentHeight > 0 ? true
                : false;

        if (PlayerConfig.VideoPlayerFragmentDebug) {
            Log.d(TAG, "is navigation bar exist : " + isNavigationBarExist);
        }
    }

    /**
     * Like the other init methods: it skips an unset id, looks the view up in the activity, and
     * attaches the shared click listener. Calling it again looks the view up again.
     */
    private void initBackButton() {
        if (mBackButtonId < 1)
            return;
        if (mActivity != null) {
            mBackBtn = mActivity.findViewById(mBackButtonId);
            mBackBtn.setOnClickListener(mClickListener);
        }
    }

    /**
     * Unlike the back button, a missing bottom view is tolerated and left null.
     */
    private void initBottomLayout() {
        if (mBottomLayoutId < 1)
            return;
        if (mActivity != null) {
            mBottomLayout = mActivity.findViewById(mBottomLayoutId);
            if (mBottomLayout != null)
                mBottomLayout.setOnClickListener(mClickListener);
        }
    }

    /**
     * Shows the name only when an item, an id, an activity and a non-empty name are all present.
     * Otherwise the text view keeps whatever it showed before.
     */
    private void initChannelNameText() {
        if (mChannel == null
                || mChannelNameTextViewId <= 0
                || mActivity == null
                || TextUtils.isEmpty(mChannel.getName())) {
            return;
        }
        TextView text = (TextView) mActivity.findViewById(mChannelNameTextViewId);
        if (text != null) {
            text.setVisibility(View.VISIBLE);
            text.setText(mChannel.getName());
        }
    }

    /**
     * Unlike the other init methods, it looks the view up only while mCodeRateView is null, so
     * later calls keep the first view found. It is run only from setCodeRateView.
     */
    private void initCodeRateView() {

        if (mCodeRateViewId < 1) {
            return;
        }

        if (mCodeRateView == null) {
            if (mActivity != null) {
                mCodeRateView = (TextView) mActivity.findViewById(mCodeRateViewId);
                mCodeRateView.setOnClickListener(mClickListener);
            }
        }
    }

    /**
     * The cover is shown on stop, pause and unhandled errors, and hidden once playing.
     */
    private void initCoverView() {
        if (mCoverViewId < 1)
            return;
        if (mActivity != null) {
            mCoverView = mActivity.findViewById(mCoverViewId);
            mCoverView.setOnClickListener(mClickListener);
        }
    }

    /**
     * Tapping this view hides it for good through the click listener.
     */
    private void initHowToUseCoverView() {
        if (mHowToUseCoverId < 1)
            return;
        if (mActivity != null) {
            mHowToUseCoverView = mActivity.findViewById(mHowToUseCoverId);
            mHowToUseCoverView.setOnClickListener(mClickListener);
        }
    }

    /**
     * Shown while preparing and hidden on play or stop by the posted runnables.
     */
    private void initLoadingProgressView() {
        if (mLoadingProgressViewId < 1)
            return;
        if (mActivity != null) {
            mLoadingProgressView = mActivity
                    .findViewById(mLoadingProgressViewId);
        }
    }

    /**
     * Bound only through setPauseButton, because initViews does not call this.
     */
    private void initPauseButton() {
        if (mPauseButtonId < 1)
            return;
        if (mActivity != null) {
            mPauseButton = mActivity.findViewById(mPauseButtonId);
            mPauseButton.setOnClickListener(mClickListener);
        }
    }

    /**
     * Bound only through setStopButton, because initViews does not call this.
     */
    private void initStopButton() {
        if (mStopButtonId < 1)
            return;
        if (mActivity != null) {
            mStopButton = mActivity.findViewById(mStopButtonId);
            mStopButton.setOnClickListener(mClickListener);
        }
    }

    private void initSwitchScreenModeButton() {
        if (mSwitchScreenModeButtonId < 1)
            return;
        if (mActivity != null) {
            mSwitchScreenBtn = mActivity.findViewById(mSwitchScreenModeButtonId);
            mSwitchScreenBtn.setOnClickListener(mClickListener);
        }
    }

    /**
     * A missing view is tolerated here, because the listener is attached only when the lookup
     * found one.
     */
    private void initSwitchVideoModeImgvi() {
        if (mSwitchVideoModeImgViId < 1)
            return;
        if (mActivity != null) {
            mSwitchVideoModeImgvi = (ImageView) mActivity.findViewById(mSwitchVideoModeImgViId);
        }
        if (mSwitchVideoModeImgvi != null)
            mSwitchVideoModeImgvi.setOnClickListener(mClickListener);
    }

    private void initTopLayout() {
        if (mTopLayoutId < 1)
            return;
        if (mActivity != null) {
            mTopLayout = mActivity.findViewById(mTopLayoutId);
            if (mTopLayout != null)
                mTopLayout.setOnClickListener(mClickListener);
        }
    }

    /**
     * Throws when the id does not resolve in the activity's layout. Otherwise it takes the view's
     * player and registers this object as its error, status, completion, current-position and
     * progress callback, which is how the on* methods below get called.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initVideoSurfaceView() {
        if (mVideoSurfaceViewId < 1)
            return;
        if (mActivity != null) {
            mIjkVideoView = (IjkVideoView) mActivity
                    .findViewById(mVideoSurfaceViewId);
            if (mIjkVideoView == null) {
                throw new IllegalStateException(
                        "can not find VideoSurfaceView, is your layout created?");
            }
            mPlayer = mIjkVideoView.getMIjkVideoPlay();
            mIjkVideoView.setOnClickListener(mClickListener);
            mPlayer.setOnErrorListener(this);
            mPlayer.setStatusChain(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setICurrentChain(this);
            mPlayer.setIProgressChain(this);
        }
    }

    /**
     * Runs on every setChannel. It binds the layouts, loading view, cover, surface, back button
     * and both switch buttons. The pause, stop, how-to-use and code-rate views are bound only by
     * their setters.
     */
    private void initViews() {
        initTopLayout();
        initBottomLayout();
        initLoadingProgressView();
        initCoverView();
        initVideoSurfaceView();
        initBackButton();
        initSwitchScreenModeButton();
        initSwitchVideoModeImgvi();
        if (Build.VERSION.SDK_INT >= 11) {
            if (mSystemUiVisibilityChangeListener == null) {
                mSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {

                        // A clear SYSTEM_UI_FLAG_FULLSCREEN bit means the system bars came back.
                        // On API levels above 15 the control bars are then shown too.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                            // the system bars are visible, show the control UI as well
                            if (Build.VERSION.SDK_INT > 15) {
                                visibilityChange(true);
                                mControlUIVisible = true;
                            }
                        }
                    }
                };
            }
            mActivity.getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(
                            mSystemUiVisibilityChangeListener);
        }
    }

    /**
     * Updates each bar unless its HIDE_* flag is set or the view is missing. The successor is
     * notified on each call, even when nothing changed.
     */
    private void visibilityChange(boolean visible) {

        if (!HIDE_TOP_BAR && mTopLayout != null) {
            if (isNavigationBarExist && HIDE_SYSTEM_UI) {
                ViewGroup.LayoutParams lp = mTopLayout.getLayoutParams();
                // With a navigation bar and hidden system UI, the bar's width is set to the
                // measured content height instead of filling the parent.
                lp.width = contentHeight;
                mTopLayout.setLayoutParams(lp);
            } else {
                ViewGroup.LayoutParams lp = mTopLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mTopLayout.setLayoutParams(lp);
            }

            if (visible) {
                mTopLayout.setVisibility(View.VISIBLE);
            } else {
                mTopLayout.setVisibility(View.GONE);
            }
        }
        if (!HIDE_BOTTOM_BAR && mBottomLayout != null) {
            if (isNavigationBarExist && HIDE_SYSTEM_UI) {
                ViewGroup.LayoutParams lp = mBottomLayout.getLayoutParams();
                lp.width = contentHeight;
                mBottomLayout.setLayoutParams(lp);
            } else {
                ViewGroup.LayoutParams lp = mBottomLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mBottomLayout.setLayoutParams(lp);
            }

            if (visible) {
                mBottomLayout.setVisibility(View.VISIBLE);
            } else {
                mBottomLayout.setVisibility(View.GONE);
            }
        }

        // Only showing schedules a hide; hiding leaves any pending hide in place.
        if (visible && AUTO_HIDE) {
            delayedHide(AUTO_HIDE_DELAY_MILLIS);
        }

        if (mUiVisiChangeSuccessor != null) {
            mUiVisiChangeSuccessor.onVisibilityChange(visible);
        }
    }

    /**
     * Holds the controller weakly so a pending handler message does not keep it alive. If it has
     * been collected, run does nothing.
     */
    private static class HideRunnable implements Runnable {
        WeakReference<VideoControlView> mRef;

        HideRunnable(VideoControlView v) {
            mRef = new WeakReference<VideoControlView>(v);
        }

        @Override
        public void run() {
            VideoControlView v = mRef.get();
            if (v == null)
                return;
            v.hideUi();
        }
    }

    /**
     * Latest scheduled hide, kept so the next delayedHide, stop or release can cancel it.
     */
    Runnable mHideUIRunnable;

    /**
     * Schedules a call to hideUi() in [delay] milliseconds, canceling any
     * previously scheduled calls.
     */
    public void delayedHide(int delayMillis) {
        // The handler is null after release, so calls made later do nothing.
        if (mHideHandler == null) {
            return;
        }
        // cancel last one
        if (mHideUIRunnable != null)
            mHideHandler.removeCallbacks(mHideUIRunnable);
        // hide
        mHideUIRunnable = new HideRunnable(this);
        mHideHandler.postDelayed(mHideUIRunnable, delayMillis);
    }

    /**
     * get the current position of video play. Usually this value will be
     * queried then displayed in the "current position" label of player UI
     *
     * @return 0 if there is no player
     */
    public int getCurrentPosition() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getCurrentPosition();
    }

    /**
     * get the duration or length of the video current played
     *
     * @return -1 if there is no player, otherwise the length reported by the player
     */
    public int getDuration() {
        if (mPlayer == null) {
            return -1;
        }
        return mPlayer.getDuration();
    }

    /**
     * Traffic estimate from the last onCurrent; it stays 0 until the first tick with a known
     * bandwidth.
     */
    public int getPlayFlux() {
        return mRealPlayFlux;
    }

    /**
     * Returns null before a surface view is bound or after release.
     */
    public String getScreenMode() {
        if (mIjkVideoView == null)
            return null;

        String mode = mIjkVideoView.getVideoMode();

        return mode;
    }

    /**
     * Returns 0 when no player is bound.
     */
    public int getStatus() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getStatus();
    }

    /**
     * Hides the bars and clears the visible flag. A hide that is already scheduled still runs
     * later.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void hideUi() {
        visibilityChange(false);
        mControlUIVisible = false;
    }

    public boolean isPlaying() {
        if (mPlayer == null) {
            return false;
        }
        return mPlayer.isPlaying();
    }

    /**
     * 判断顶部、底部的可操作UI(Views)的可见性<br>
     */
    public boolean isUiVisible() {
        return mControlUIVisible;
    }

    /**
     * Forwards first, then sets the restart point to 0 so the pause button starts the finished
     * item from the beginning.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        }
        mTempPlayTime = 0;
    }

    /**
     * Counts a tick only when the position differs from the one stored last time; the first call
     * compares against -1, so it counts. Local audio and video items zero both counters, so their
     * traffic stays at mPreviousFlux.
     */
    @Override
    public boolean onCurrent(int progress) {
        if (mTempPlayTime != getCurrentPosition()) {
            mPlayTime += 1;

        }

        if (mChannel != null && (ResItem.TYPE_LOCAL_AUDIO == mChannel.getType() || ResItem.TYPE_LOCAL_VIDEO == mChannel.getType())) {
            mPlayTime = 0;
            mTempPlayTime = 0;
        }

        try {
            // For example, 10 ticks at bandwidth 819200 give 10*819200/1024/8 = 1000. With no
            // item, the NullPointerException is caught and the old estimate is kept.
            mTempFlux = (int) (mPlayTime * mChannel.getRealPlayBandWidth() / 1024 / 8);

        } catch (Exception e) {

        }

        mRealPlayFlux = mPreviousFlux + mTempFlux;

        // Stored for the next call's comparison and as the pause button's restart point.
        mTempPlayTime = getCurrentPosition();

        if (mICurrentChain != null) {
            return mICurrentChain.onCurrent(progress);
        }
        return false;
    }

    /**
     * A set outer listener handles the error alone, and its result is returned without showing the
     * cover. Otherwise the cover is shown through a post to the decor view.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (mOnErrorListener != null) {
            return mOnErrorListener.onError(mp, what, extra);
        }

        if (mActivity != null) {
            mActivity.getWindow().getDecorView().post(mStopRunnable);
        }

        return false;
    }

    /**
     * Records the value, then forwards it.
     */
    @Override
    public boolean onProgress(int progress) {
        mCurrentProgress = progress;

        if (mIProgressChain != null) {
            return mIProgressChain.onProgress(progress);
        }

        return false;
    }

    /**
     * While preparing: shows the spinner and the bars, then cancels any pending hide so the bars
     * stay up during loading.
     */
    Runnable mPrepareRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoadingProgressView != null)
                mLoadingProgressView.setVisibility(View.VISIBLE);
            showUi();
            if (mHideHandler != null && mHideUIRunnable != null)
                mHideHandler.removeCallbacks(mHideUIRunnable);
        }
    };

    /**
     * On playing: starts the hide timer and removes the spinner and the cover.
     */
    Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            delayedHide(AUTO_HIDE_DELAY_MILLIS);
            if (mLoadingProgressView != null)
                mLoadingProgressView.setVisibility(View.GONE);
            if (mCoverView != null)
                mCoverView.setVisibility(View.GONE);
        }
    };

    /**
     * Shared by the stopped, paused and error paths: shows the cover and clears the spinner.
     */
    Runnable mStopRunnable = new Runnable() {

        @Override
        public void run() {
            if (mCoverView != null)
                mCoverView.setVisibility(View.VISIBLE);
            if (mLoadingProgressView != null)
                mLoadingProgressView.setVisibility(View.GONE);
        }
    };

    /**
     * Clears AUTO_HIDE first and turns it back on only for stopped, playing and paused. Preparing
     * and unlisted statuses therefore leave auto-hide off, and any value set through setAutoHide
     * is overwritten here. View changes are posted to the decor view so they run on its thread.
     */
    @Override
    public boolean onStatusChange(int status) {
        AUTO_HIDE = false;
        if (mActivity == null) {
            return false;
        }
        View decorView = mActivity.getWindow().getDecorView();

        switch (status) {
            case IjkVideoView.STATUS_STOPPED:
                AUTO_HIDE = true;
                decorView.post(mStopRunnable);
                break;

            case IjkVideoView.STATE_PREPARING:
                decorView.post(mPrepareRunnable);
                break;
            case IjkVideoView.STATE_PLAYING:
                AUTO_HIDE = true;
                decorView.post(mPlayRunnable);
                break;

            case IjkVideoView.STATE_PAUSED:
                AUTO_HIDE = true;
                decorView.post(mStopRunnable);
                break;

            default:
                break;
        }
        if (mStatusChain != null) {
            return mStatusChain.onStatusChange(status);
        }
        return false;

    }

    /**
     * Stores the position at which playback was paused.
     */
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            mCurrentProgress = mPlayer.getCurrentPosition();
        }
    }

    public void play() {
        mPlayer.play();
    }

    /**
     * Releases the player, cancels the pending hide and the resolution unlock, and drops the
     * listeners and views. The shared static flags go back to their defaults, which also affects
     * any other instance.
     */
    public void release() {
        if (mPlayer != null)
            mPlayer.release();
        if (mHideHandler != null) {
            mHideHandler.removeCallbacks(mHideUIRunnable);
            mHideHandler.removeCallbacks(mDelayChangeResolution);

        }

        mOnCompletionListener = null;
        mICurrentChain = null;
        mOnErrorListener = null;
        mIProgressChain = null;
        mStatusChain = null;
        mUiVisiChangeSuccessor = null;
        mPlayer = null;
        mActivity = null;
        mDelayHideTouchListener = null;
        mActivity = null;
        mChannel = null;
        mHideHandler = null;
        mHideUIRunnable = null;
        mLoadingProgressView = null;
        mTopLayout = null;
        mBottomLayout = null;
        mIjkVideoView = null;
        mBackBtn = null;
        mSwitchScreenBtn = null;
        mClickListener = null;
        mSystemUiVisibilityChangeListener = null;
        mDelayChangeResolution = null;

        AUTO_HIDE = true;
        HIDE_BOTTOM_BAR = false;
        HIDE_TOP_BAR = false;
        HIDE_SYSTEM_UI = false;
        isNavigationBarExist = false;
    }

    /**
     * Passes the position straight to the player without recording it, unlike seekTo.
     */
    public void seek(int position) {
        if (mPlayer == null)
            return;
        mPlayer.seek(position);
    }

    /**
     * Also records the requested value as the current progress.
     */
    public void seekTo(int progress) {
        if (mPlayer == null)
            return;
        mPlayer.seekTo(progress);
        mCurrentProgress = progress;
    }

    /**
     * Static and shared by all instances. The next onStatusChange overwrites it.
     */
    public void setAutoHide(boolean hide) {
        AUTO_HIDE = hide;
    }

    /**
     * The setters throw for ids below 1 and bind the view at once while an activity is held.
     */
    public void setBackButton(int id) {
        if (id < 1)
            throw new IllegalArgumentException("view id is illegal");
        mBackButtonId = id;
        initBackButton();
    }

    public void setBottomLayout(int id) {
        if (id < 1)
            throw new IllegalArgumentException("layout id is illegal");
        mBottomLayoutId = id;
        initBottomLayout();
    }

    /**
     * Returns early when the new item has the same real play URL and URL while playing, so the
     * same stream is not restarted. Otherwise it closes the traffic segment, rebinds views, stops
     * playback and hands the item to the player.
     */
    public void setChannel(VideoItem mItem) {
        if (mChannel != null
                && mItem != null
                && TextUtils.equals(mChannel.getRealPlayUrl(), mItem.getRealPlayUrl())
                && TextUtils.equals(mChannel.getUrl(), mItem.getUrl()) && isPlaying()) {
            return;
        }

        // Folds the finished segment into the total before the tick count restarts.
        mPreviousFlux += mTempFlux;
        mTempFlux = 0;

        mPlayTime = 0;

        initViews();

        // mIjkVideoView is set only by initVideoSurfaceView, so setIjkVideoView must be called
        // first.
        if (mIjkVideoView == null) {
            throw new IllegalStateException(
                    "you must set a VideoSurfaceView first, call "
                            + "setIjkVideoView(int) to set it");
        }

        if (mPlayer != null && isPlaying()) {
            stop();
        }

        mPlayer.setChannel(mItem);
        mChannel = mItem;
        initChannelNameText();

        // The labels are built only when the item is multi-rate and the code-rate view is already
        // bound. The label shown follows the retained mCodeIndex.
        if (mChannel.isMultiRate() && mCodeRateView != null) {
            mCodeNames = new ArrayList<>();

            mCodeNames.add("标清");

            mCodeNames.add("高清");

            mCodeRateView.setText(mCodeNames.get(mCodeIndex));
        }
    }

    public void setChannelNameTextView(int id) {
        if (id < 1)
            throw new IllegalArgumentException("view id is illegal");
        mChannelNameTextViewId = id;
        initChannelNameText();
    }

    public void setCodeRateView(int id) {
        if (id < 1)
            throw new IllegalArgumentException("view id is illegal");
        mCodeRateViewId = id;
        initCodeRateView();
    }

    public void setControlUiVisibilityChain(UiVisibilityListener chain) {
        mUiVisiChangeSuccessor = chain;
    }

    public void setCoverView(int id) {
        if (id < 1)
            throw new IllegalArgumentException("view id is illegal");
        mCoverViewId = id;
        initCoverView();
    }

    /**
     * These three setters write static flags that all instances share.
     */
    public void setHideBottomBar(boolean hide) {
        HIDE_BOTTOM_BAR = hide;
    }

    public void setHideSystemUi(boolean hide) {
        HIDE_SYSTEM_UI = hide;
    }

    public void setHideTopBar(boolean hide) {
        HIDE_TOP_BAR = hide;
    }

    public void setHowToUseCoverView(int id) {
        if (id < 1)
            throw new IllegalArgumentException("view id is illegal");
        mHowToUseCoverId = id;
        initHowToUseCoverView();
    }

    public void setICurrentChain(CurrentChain chain) {
        mICurrentChain = chain;
    }

    public void setIProgressChain(ProgressChain chain) {
        mIProgressChain = chain;
    }

    /**
     * Must run before setChannel. It also wires this object into the player's callbacks.
     */
    public void setIjkVideoView(int id) {
        if (id < 1)
            throw new IllegalArgumentException("view id is illegal");
        mVideoSurfaceViewId = id;

        initVideoSurfaceView();
    }

    public void setLoadingProgressView(int id) {
        if (id < 1)
            throw new IllegalArgumentException("view id is illegal");
        mLoadingProgressViewId = id;
        initLoadingProgressView();
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnSlideListener(GestureSlideListener listener) {
        mOnSlideListener = listener;
    }

    public void setPauseButton(int id) {
        if (id < 1)
            throw new IllegalArgumentException("view id is illegal");
        mPauseButtonId = id;
        initPauseButton();

    }

    public void setStatusChain(StatusChain chain) {
        mStatusChain = chain;
    }

    public void setStopButton(int id) {
        if (id < 1)
            throw new IllegalArgumentException("view id is illegal");
        mStopButtonId = id;
        initStopButton();
    }

    public void setSwitchScreenModeButton(int id) {
        if (id < 1)
            throw new IllegalArgumentException("view id is illegal");
        mSwitchScreenModeButtonId = id;
        initSwitchScreenModeButton();
    }

    public void setSwitchVideoModeImgVi(int id) {
        if (id < 1)
            throw new IllegalArgumentException("view id is illegal");
        mSwitchVideoModeImgViId = id;
        initSwitchVideoModeImgvi();
    }

    public void setTopLayout(int id) {
        if (id < 1)
            throw new IllegalArgumentException("layout id is illegal");
        mTopLayoutId = id;
        initTopLayout();
    }

    /**
     * Applies the mode to the surface view and reports it to the slide listener.
     */
    public void setVideoMode(String mode) {
        if (mIjkVideoView != null)
            mIjkVideoView.setVideoMode(mode);
        if (mOnSlideListener != null)
            mOnSlideListener.onVideoModeChange(mode);
    }

    /**
     * Schedules a hide when AUTO_HIDE is on, through visibilityChange.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showUi() {
        visibilityChange(true);
        mControlUIVisible = true;
    }

    public void start() {
        start(0);
    }

    public void start(int msec) {
        if (mPlayer == null)
            return;
        mPlayer.start(msec);
    }

    /**
     * Cancels the pending hide so the bars stay visible after stopping, and resets the recorded
     * progress.
     */
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }

        mHideHandler.removeCallbacks(mHideUIRunnable);
        mCurrentProgress = 0;
    }

    /**
     * Hides only when the bars are visible and something is playing. Any other tap shows them.
     */
    public void toggleUiVisibility() {
        if (TOGGLE_ON_CLICK) {
            if (isUiVisible() && isPlaying()) {
                hideUi();
            } else {
                showUi();
            }
        }
    }

    /**
     * 延时隐藏操作View的监听器
     */
    private View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {

        // Restarts the hide timer while AUTO_HIDE is on. It returns false so the touch still
        // reaches the view's own handling.
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (AUTO_HIDE) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
            return false;
        }
    };

    /**
     * UI显示状态改变通知
     */
    public interface UiVisibilityListener {
        /**
         * Called by visibilityChange with the requested state on each show or hide.
         */
        public void onVisibilityChange(boolean visible);

        void setControlUiVisibilityChain(UiVisibilityListener l);
    }

    /**
     * Cleared on each resolution switch and set back by mDelayChangeResolution.
     */
    private boolean allowChangeResolution = true;
    /**
     * Posted 2000 ms after a switch to re-enable the code-rate button; release cancels it.
     */
    public Runnable mDelayChangeResolution = new Runnable() {
        public void run() {
            allowChangeResolution = true;
        }
    };
}
