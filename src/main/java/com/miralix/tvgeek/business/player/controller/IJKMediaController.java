/*
 * Overlays playback controls on a bound player and keeps them in step with it. Taps on its buttons
 * become player calls such as pause, restart and full-screen toggles. The player reports back
 * through onPlayStateChanged and onPlayModeChanged, which show or hide views. A self-rescheduling
 * runnable refreshes the progress bar and time labels, and a CountDownTimer hides the controls
 * after a pause. Casting either reuses a stored LelinkServiceInfo or opens a device picker, and
 * the chosen device goes to an outside listener after the local player is released. bindPlayer
 * must run before the view is attached, because the progress runnable calls the player.
 */
package com.miralix.tvgeek.business.player.controller;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.socket.utils.SPUtils;
import com.miralix.tvgeek.business.cinema.widget.SelectEquipmentView;
import com.miralix.tvgeek.business.player.IMediaPlayerImpl;
import com.miralix.tvgeek.business.player.OnMediaContrlListener;
import com.miralix.tvgeek.common.util.TimeUtils;
import com.miralix.tvgeek.common.util.WindowUtil;
import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;
import com.miralix.tvgeek.widget.dialog.widget.BaseBottomSheetDialogFragment;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class IJKMediaController extends FrameLayout
        implements View.OnClickListener, OnMediaContrlListener, IMediaControllerImpl {

    //点击控制其播放暂停
    private ImageView ivCenterPlay;
    /**
     * Shown for states 1, 5 and 6, and hidden for states 3 and 4 and on reset.
     */
    private ProgressBar pbLoading;
    //-------------------------------------------------------------------------------------------------------------------------------
    //顶部控制器
    private LinearLayout llControlTop;
    //投屏模式 非全屏
    private ImageView ivCastScreenNormal;
    //投屏模式 全屏
    private ImageView ivCastScreenFull;
    private ImageView ivGoBack;
    private TextView tvVideoTitle;
    //-------------------------------------------------------------------------------------------------------------------------------
    //底部控制器
    private LinearLayout llControlBottom;
    private TextView tvPosition;
    private TextView tvDuration;
    private ProgressBar pbVideoProgress;
    private ImageView ivSync;
    private ImageView ivFullScreen;
    //-------------------------------------------------------------------------------------------------------------------------------
    //视频列表背景
    private ImageView ivVideoBackground;
    //-------------------------------------------------------------------------------------------------------------------------------
    //视频播放出错的View
    private RelativeLayout rlPlayErrorView;
    //播放出错的重新播放按钮
    private Button btnErrorRetry;
    //-------------------------------------------------------------------------------------------------------------------------------
    //显示视频播放完成后显示的View
    private RelativeLayout rlPlayCompletedView;
    //重新播放按钮
    private Button btnCompletedAgain;
    //选设备 悬浮框
    private SelectEquipmentView selectEquimentview;
    //更多选择设备
    private BaseDialogDelegate selectEquipmentDialog;
    //选择设备监听
    private OnMediaContrlListener onMediaContrlListener;
    /**
     * Context from the constructor, used for inflating, Glide, SPUtils and the casting picker.
     */
    private Context mContext;
    /**
     * Set only through bindPlayer; nearly every handler dereferences it, so it must be bound
     * first.
     */
    protected IMediaPlayerImpl mIMediaPlayerImpl;
    //自动隐藏mControlView的时间,默认3秒钟
    private long CONTROLLER_AUTO_HIDE = 3000;
    //mControlView是否显示
    private boolean mControlVisible;

    /**
     * Time, in milliseconds, of the last ACTION_DOWN outside the inline picker; onTouchEvent
     * compares it with ACTION_UP to detect a tap.
     */
    private long downTime;
    private float downX;
    private float downY;
    /**
     * Largest movement, in the same pixel units as MotionEvent.getX/getY, between down and up that
     * still counts as a tap.
     */
    private int touchSlop = 24;

    /**
     * Longest press, in milliseconds, that still counts as a tap for dismissing the inline picker.
     */
    private long isClickTime = 350;

    //是否在自己的服务器上推流
    private boolean mPlayerIsOwner;
    //是否支持第一次进入开始
    private boolean mFirstPlay;

    //自动隐藏播放控制View的计时器
    private CountDownTimer mDismissControl;

    /**
     * Refreshes progress and, while playing, reposts itself to land on the next whole second of
     * media time. At position 2350 the delay is 1000 - 350 = 650 ms, so the next run comes near
     * 3000. Once the player stops playing the chain ends until a post from attach, window
     * visibility or state 3 starts it again.
     */
    private Runnable mVideoProgressRunnable = new Runnable() {
        @Override
        public void run() {
            int position = updateProgress();
            if (mIMediaPlayerImpl.isPlaying()) {
                int delayMillis = 1000 - (position % 1000);
                postDelayed(mVideoProgressRunnable, delayMillis);
            }
        }
    };


    /**
     * Chains to the three-argument constructor, so every construction path inflates the layout and
     * wires listeners.
     */
    public IJKMediaController(@NonNull Context context) {
        this(context, null);
    }

    public IJKMediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initListener, because initListener calls setOnClickListener on the
     * views that initView looks up.
     */
    public IJKMediaController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
        initListener();
    }

    /**
     * Starts the progress loop as soon as the view is in a window, which requires a player to be
     * bound already.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(mVideoProgressRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any pending progress tick so the runnable does not keep touching the player after
        // the view leaves the window.
        removeCallbacks(mVideoProgressRunnable);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Restarts the progress loop when the window becomes visible again. Other visibilities
        // leave any pending tick in place.
        if (visibility == VISIBLE) {
            post(mVideoProgressRunnable);
        }
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout as children of this FrameLayout,
        // so all lookups below search that subtree.
        View mediaView = LayoutInflater.from(mContext).inflate(R.layout.mediacontroller_content, this);
        //播放视频背景
        ivVideoBackground = mediaView.findViewById(R.id.iv_video_iamge);
        //开始播放
        ivCenterPlay = mediaView.findViewById(R.id.iv_center_play);
        pbLoading = mediaView.findViewById(R.id.pb_loading);

        llControlTop = mediaView.findViewById(R.id.ll_top);
        ivCastScreenNormal = mediaView.findViewById(R.id.iv_to_screen_normal);
        ivCastScreenFull = mediaView.findViewById(R.id.iv_to_screen);
        ivGoBack = mediaView.findViewById(R.id.iv_back);
        tvVideoTitle = mediaView.findViewById(R.id.tv_video_title);

        llControlBottom = mediaView.findViewById(R.id.ll_bottom);
        tvPosition = mediaView.findViewById(R.id.tv_position);
        pbVideoProgress = mediaView.findViewById(R.id.pb_video_progress);
        tvDuration = mediaView.findViewById(R.id.tv_duration);
        ivSync = mediaView.findViewById(R.id.iv_sync);

        ivFullScreen = mediaView.findViewById(R.id.iv_full_screen);

        rlPlayErrorView = mediaView.findViewById(R.id.rl_play_error);
        btnErrorRetry = mediaView.findViewById(R.id.btn_retry);

        rlPlayCompletedView = mediaView.findViewById(R.id.rl_play_completed);
        btnCompletedAgain = mediaView.findViewById(R.id.btn_replay);
        // Inline device picker used for casting in full-screen mode; it also gates onTouchEvent.
        selectEquimentview = mediaView.findViewById(R.id.select_equimentview);
    }

    private void initListener() {
        ivCenterPlay.setOnClickListener(this);
        ivCastScreenNormal.setOnClickListener(this);
        ivCastScreenFull.setOnClickListener(this);
        ivGoBack.setOnClickListener(this);
        ivSync.setOnClickListener(this);
        ivFullScreen.setOnClickListener(this);
        btnCompletedAgain.setOnClickListener(this);
        btnErrorRetry.setOnClickListener(this);

        // Makes the whole overlay clickable, so taps that miss the buttons reach onClick with v ==
        // this and toggle the controls.
        setOnClickListener(this);
    }

    /**
     * 更新进度
     */
    public int updateProgress() {
        // Reads position and duration in the same unit and returns the position so the runnable
        // can align its next tick.
        long currentPosition = mIMediaPlayerImpl.getCurrentPosition();
        long duration = mIMediaPlayerImpl.getDuration();
        mIMediaPlayerImpl.getBufferPercentage();
        // Float division gives the percent, for example 30000 / 120000 gives 25. With a zero
        // duration the float becomes NaN or Infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        pbVideoProgress.setProgress((int) (100f * currentPosition / duration)); //不考虑缓冲
        tvPosition.setText(TimeUtils.formatTime(currentPosition));
        tvDuration.setText(TimeUtils.formatTime(duration));
        // Narrows the long position to int.
        return (int) currentPosition;
    }

    /**
     * 切换全屏播放
     */
    private void handleFullScreen() {
        // Normal and tiny-window modes both go to full screen; full screen goes back. Any other
        // mode is left unchanged.
        if (mIMediaPlayerImpl.isNormal() || mIMediaPlayerImpl.isTinyWindow()) {
            mIMediaPlayerImpl.enterFullScreen();
        } else if (mIMediaPlayerImpl.isFullScreen()) {
            mIMediaPlayerImpl.exitFullScreen();
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view identity. The retry and replay buttons share the restart path, and a
        // tap on the overlay itself toggles the controls.
        if (v == ivGoBack) {
            handleBack();
        } else if (v == btnErrorRetry || v == btnCompletedAgain) {
            mIMediaPlayerImpl.restart();
        } else if (v == ivSync) {
            // The sync icon always reports server type 0; onSyncServer forwards 0 whatever it is
            // given.
            onSyncServer(0);
        } else if (v == ivFullScreen) {
            handleFullScreen();
        } else if (v == ivCenterPlay) {
            handlePlay();
        } else if (v == ivCastScreenNormal) {
            handleCastScreen(false);
        } else if (v == ivCastScreenFull) {
            handleCastScreen(true);
        } else if (v == this) {
            handleClickControl();
        }
    }

    private void handlePlay() {
        // Buffering counts as its own state. A pause requested while buffering-playing uses the
        // same pause as playing, and resuming from buffering-paused uses restart.
        if (mIMediaPlayerImpl.isPlaying() || mIMediaPlayerImpl.isBufferingPlaying()) {
            mIMediaPlayerImpl.pause();
        } else if (mIMediaPlayerImpl.isPaused() || mIMediaPlayerImpl.isBufferingPaused()) {
            mIMediaPlayerImpl.restart();
        } else if (mIMediaPlayerImpl.isIdle()) {
            if (onFristPlayListener != null) {
                onFristPlayListener.onFristPlay();
            }
        }
    }

    private void handleBack() {
        // Back leaves full screen first, otherwise the tiny window; in normal mode it does
        // nothing.
        if (mIMediaPlayerImpl.isFullScreen()) {
            mIMediaPlayerImpl.exitFullScreen();
        } else if (mIMediaPlayerImpl.isTinyWindow()) {
            mIMediaPlayerImpl.exitTinyWindow();
        }
    }

    private void handleCastScreen(boolean isFullScreen) {
        try {
            // A device saved under the key "lelinkServiceInfo" skips the picker and is used
            // directly; a missing value opens the picker for the current mode.
            LelinkServiceInfo lelinkServiceInfo = (LelinkServiceInfo) SPUtils.getObjectType(mContext, "lelinkServiceInfo");
            if (lelinkServiceInfo != null) {
                onSelectedEquipment(lelinkServiceInfo);
            } else {
                if (isFullScreen) {
                    handleFullCastScreen();
                } else {
                    handleNormalCastScreen();
                }
            }

        } catch (Exception e) {
            // Any failure reading or casting the stored device falls back to the picker, so a bad
            // stored value never blocks casting.
            e.printStackTrace();
            if (isFullScreen) {
                handleFullCastScreen();
            } else {
                handleNormalCastScreen();
            }
        }

    }

    /**
     * Full-screen mode reuses the picker already embedded in the layout instead of a dialog.
     */
    private void handleFullCastScreen() {
        selectEquimentview.setVisibility(VISIBLE);
        selectEquimentview.searchScreenTV();
    }

    private void handleNormalCastScreen() {
        // Each call builds a fresh picker in a bottom sheet and registers this controller as its
        // listener, so a choice comes back through onSelectedEquipment. The dialog is kept so
        // later mode changes and close requests can dismiss it.
        SelectEquipmentView myView = new SelectEquipmentView(mContext);
        myView.searchScreenTV();
        myView.setOnMediaContrlListener(this);
        selectEquipmentDialog = BaseBottomSheetDialogFragment.newInstance().creatBuilder(mContext).setContentView(myView).show();
    }


    @Override
    public void onPlayModeChanged(int playMode) {
        // Mode 10 hides back and title, shows the enlarge icon and the normal cast button, and
        // stops the inline picker's browsing. Mode 11 shows back, title and the full-screen cast
        // button, and dismisses any bottom-sheet picker. Mode 12 only shows back. Other values
        // change nothing.
        switch (playMode) {
            case 10:
                ivGoBack.setVisibility(View.GONE);
                ivFullScreen.setImageResource(R.mipmap.ic_player_enlarge);
                ivCastScreenNormal.setVisibility(View.VISIBLE);
                ivCastScreenFull.setVisibility(View.GONE);
                tvVideoTitle.setVisibility(View.GONE);
                selectEquimentview.setVisibility(GONE);
                selectEquimentview.stopBrowseEquipment();
                break;
            case 11:
                ivGoBack.setVisibility(View.VISIBLE);
                ivFullScreen.setImageResource(R.mipmap.ic_player_shrink);
                ivCastScreenFull.setVisibility(View.VISIBLE);
                ivCastScreenNormal.setVisibility(View.GONE);
                tvVideoTitle.setVisibility(View.VISIBLE);
                if (selectEquipmentDialog != null) selectEquipmentDialog.dismiss();
                break;
            case 12:
                ivGoBack.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Cases that return leave the auto-hide timer as they set it. Cases 4 and 6 break to the
        // cancelDismissControl at the end, so the controls stay up while in those states.
        switch (playState) {
            case -1://播放错误
                setControlVisible(false);
                rlPlayErrorView.setVisibility(View.VISIBLE);
                return;
            case 0:
            case 2:
                return;
            case 1://显示loading
                pbLoading.setVisibility(View.VISIBLE);
                rlPlayErrorView.setVisibility(View.GONE);
                rlPlayCompletedView.setVisibility(View.GONE);
                setControlVisible(false);
                return;
            case 3://正在播放
                ivVideoBackground.setVisibility(View.GONE);
                pbLoading.setVisibility(View.GONE);
                ivCenterPlay.setImageResource(R.mipmap.player_pause);
                // Playing starts the auto-hide countdown and restarts the progress loop, which
                // ended when the player last stopped playing.
                startDismissControl();
                post(mVideoProgressRunnable);
                return;
            case 4://暂停播放,显示播放按钮
                pbLoading.setVisibility(View.GONE);
                ivCenterPlay.setImageResource(R.mipmap.player_play);
                break;
            case 5:
                pbLoading.setVisibility(View.VISIBLE);
                // setControlVisible(false) cancels the timer, then startDismissControl restarts
                // it; when it fires it only hides controls that are already hidden.
                setControlVisible(false);
                startDismissControl();
                return;
            case 6:
                pbLoading.setVisibility(View.VISIBLE);
                break;
            case 7://播放完成
                setControlVisible(false);
                ivVideoBackground.setVisibility(View.VISIBLE);
                rlPlayCompletedView.setVisibility(VISIBLE);
                selectEquimentview.setVisibility(GONE);
                return;
            default:
                return;
        }
        // Reached only from states 4 and 6.
        cancelDismissControl();
    }

    private void handleClickControl() {
        // Taps toggle controls only while playing, paused or buffering-paused; taps during
        // loading, error or completion are ignored.
        if (mIMediaPlayerImpl.isPlaying() || mIMediaPlayerImpl.isPaused() || mIMediaPlayerImpl.isBufferingPaused()) {
            setControlVisible(!mControlVisible);
        }
    }

    /**
     * The top bar, bottom bar and center play button always change visibility together. Showing
     * them starts the 3-second auto-hide unless the player is paused, so paused controls stay on
     * screen; hiding them cancels any pending auto-hide.
     */
    private void setControlVisible(boolean controlVisible) {
        llControlTop.setVisibility(controlVisible ? VISIBLE : GONE);
        llControlBottom.setVisibility(controlVisible ? VISIBLE : GONE);
        ivCenterPlay.setVisibility(controlVisible ? VISIBLE : GONE);
        mControlVisible = controlVisible;
        if (mControlVisible) {
            if (!mIMediaPlayerImpl.isPaused() && !mIMediaPlayerImpl.isBufferingPaused()) {
                startDismissControl();
            }
        } else {
            cancelDismissControl();
        }
    }

    @Override
    public void bindPlayer(IMediaPlayerImpl iMediaPlayer) {
        this.mIMediaPlayerImpl = iMediaPlayer;
    }

    @Override
    public void bindServerState(boolean isFristPlay, boolean isOwner) {
        this.mFirstPlay = isFristPlay;
        this.mPlayerIsOwner = isOwner;
    }

    @Override
    public void bindChatRoom(String inputRoomId, String inputRoomName) {

    }

    @Override
    public void setVideoTitle(String title) {
        // Appending "" makes a null title show as the text "null" rather than throwing.
        tvVideoTitle.setText(title + "");
    }

    @Override
    public void setVideoImage(int resId) {
        ivVideoBackground.setImageResource(resId);
    }

    @Override
    public void setVideoImage(String url) {
        // Glide loads the image asynchronously, so the background may update after this returns.
        Glide.with(mContext).load(url).into(ivVideoBackground);
    }

    @Override
    public void reset() {
        mControlVisible = false;
        removeCallbacks(mVideoProgressRunnable);
        cancelDismissControl();
        pbVideoProgress.setProgress(0);
        // This also hides the center play button, so the show on the next line must come after it
        // to leave play visible after a reset.
        setControlVisible(false);
        ivVideoBackground.setVisibility(VISIBLE);
        ivCenterPlay.setVisibility(VISIBLE);
        ivCenterPlay.setImageResource(R.mipmap.player_play);
        ivFullScreen.setImageResource(R.mipmap.ic_player_enlarge);
        ivGoBack.setVisibility(GONE);
        pbLoading.setVisibility(GONE);
        rlPlayErrorView.setVisibility(GONE);
        rlPlayCompletedView.setVisibility(GONE);
        selectEquimentview.setVisibility(GONE);

    }

    @Override
    public int getShowState() {
        // Always reports 0.
        return 0;
    }

    @Override
    public void showState(int state) {

    }

    @Override
    public void onSelectedEquipment(LelinkServiceInfo lelinkServiceInfo) {

        // Closes the picker, pauses, resets the overlay and releases the local player, in that
        // order, before the outside listener gets the chosen device.
        onCloseSelectEquipment();
        mIMediaPlayerImpl.pause();
        reset();
        mIMediaPlayerImpl.release();

        if (onMediaContrlListener != null) onMediaContrlListener.onSelectedEquipment(lelinkServiceInfo);
    }

    @Override
    public void onCloseSelectEquipment() {
        // A bottom-sheet picker, if one was created, is dismissed; otherwise the inline picker is
        // hidden. The outside listener is told either way.
        if (selectEquipmentDialog != null) {
            selectEquipmentDialog.dismiss();
        } else {
            selectEquimentview.setVisibility(GONE);
        }
        if (onMediaContrlListener != null) onMediaContrlListener.onCloseSelectEquipment();
    }

    @Override
    public void onChangeEquipment() {

    }

    @Override
    public void onSyncServer(int serverType) {
        // The given serverType is ignored and 0 is always forwarded.
        if (onMediaContrlListener != null) onMediaContrlListener.onSyncServer(0);
    }

    @Override
    public void onQuitCastScreen(int isFullScreen) {

    }

    //------------------------------------------------------------
    //-----------------------控制view的显示隐藏---------------------
    //------------------------------------------------------------


    /**
     * 取消延时隐藏controller
     */
    private void cancelDismissControl() {
        // A null timer means auto-hide was never started, so there is nothing to cancel.
        if (mDismissControl != null){
            mDismissControl.cancel();
        }
    }

    /**
     * 开始计时隐藏controllerView
     */
    private void startDismissControl() {
        // One timer is created lazily and reused. Its tick interval equals its length, so only
        // onFinish matters, and cancelling before start makes each call restart the full 3000 ms.
        cancelDismissControl();
        if (mDismissControl == null) {
            mDismissControl = new CountDownTimer(CONTROLLER_AUTO_HIDE, CONTROLLER_AUTO_HIDE) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setControlVisible(false);
                }
            };
        }
        mDismissControl.start();
    }

    //-------------------------------------------------
    //------------------触摸事件拦截-------------------
    //-------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches are inspected only while the inline picker is visible; otherwise normal click
        // handling applies.
        if (selectEquimentview.getVisibility() != VISIBLE) {
            return super.onTouchEvent(event);
        }

        Rect selectRect = new Rect();
        selectEquimentview.getGlobalVisibleRect(selectRect);


        // Touches inside the picker's rectangle go to default handling.
        if (!WindowUtil.touchIsInRect(event.getX(), event.getY(), selectRect)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // ACTION_DOWN falls through to super, which returns true for this clickable
                    // view, so the matching ACTION_UP is still delivered here.
                    downX = event.getX();
                    downY = event.getY();
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    float distanceX = event.getX() - downX;
                    float distanceY = event.getY() - downY;
                    float distance = (float) Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));
                    // A down at (100,100) and an up at (110,115) 200 ms later gives a distance of
                    // about 18.0, under 24, in under 350 ms, so the picker is hidden.
                    if (distance < touchSlop && System.currentTimeMillis() - downTime < isClickTime) {
                        selectEquimentview.setVisibility(GONE);
                    }
                    //重置
                    downX = 0;
                    downY = 0;
                    downTime = 0;
                    // Consuming the up skips super, so an outside tap that closes the picker does
                    // not also toggle the controls through onClick.
                    return true;
            }
        }

        return super.onTouchEvent(event);
    }

    //外部控件监听
    public void setOnMediaContrlListener(OnMediaContrlListener onMediaContrlListener) {
        // Receives device selection, picker close and sync events forwarded from this controller.
        this.onMediaContrlListener = onMediaContrlListener;
    }

    //首次播放
    BaseMediaController.OnFristPlayListener onFristPlayListener;

    /**
     * Called by handlePlay when the center play button is tapped while the player is idle.
     */
    public void setOnFristPlayListener(BaseMediaController.OnFristPlayListener onFristPlayListener) {
        this.onFristPlayListener = onFristPlayListener;
    }


}
