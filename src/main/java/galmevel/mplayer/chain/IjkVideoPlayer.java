/*
 * Plays a VideoItem through an IjkVideoView and converts the view's millisecond positions and
 * durations to whole seconds. The constructor registers this object as the view's completion,
 * info, error, prepared and status listener. It also starts a one-second RxJava ticker whose
 * callback reports the position to PlayerListener, CurrentChain and ProgressChain, and stops
 * playback when the reported value reaches the prepared duration. The usual order is setChannel,
 * then start(time), which sets the source, starts the view, seeks and takes a screen wake lock.
 * stop gives up the lock, and release tears down the view, the lock and the ticker.
 */
package galmevel.mplayer.chain;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import galmevel.channel.ChannelManager;
import galmevel.model.BandWidthInfo.Definition;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;
import galmevel.mplayer.config.PlayerConfig;
import galmevel.mplayer.event.PlayerListener;
import galmevel.mplayer.media.IjkVideoView;
import galmevel.mplayer.utils.ScreenUtils;
import galmevel.bean.SearchSession;

import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoPlayer extends AbstractVideoPlayer implements StatusChain, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {
    public static final String TAG = "MIjkVideoPlay";
    /**
     * The ticker of this player, disposed in release().
     */
    private Disposable mDisposable;
    private Context mContext;
    /**
     * The last value the ticker callback handled (position plus one, or the pending seek target);
     * it is -1 until the first tick. changeNetPlay restarts from one less than this value.
     */
    private long mCurrentTime = -1;
    private IjkVideoView mIjkVideoView;
    /**
     * Seek target in seconds plus one, matching the ticker's position-plus-one numbering; -1 means
     * no seek is pending. It is cleared when a tick matches it, when buffering ends and on stop.
     */
    private int mTargetSeekTime = -1;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Duration in seconds, captured in onPrepared. It stays -1 before preparation, so the
     * completion check never matches, because handled ticks are always positive.
     */
    private long videoTotallTime = -1;

    /**
     * Receives the value computed by interval(), which is the current position in seconds plus
     * one.
     */
    public interface IntervalCallback {
        void doNext(long number);
    }

    public IjkVideoPlayer(Context context, IjkVideoView videoView) {
        this.mContext = context;
        this.mIjkVideoView = videoView;
        init();
    }

    private void init() {
        // start acquires the lock and stop releases it. ON_AFTER_RELEASE makes the release restart
        // the user-activity timer, so the screen stays on briefly after stopping.
        this.mWakeLock = ((PowerManager) this.mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        this.mIjkVideoView.setOnCompletionListener(this);
        this.mIjkVideoView.setOnInfoListener(this);
        this.mIjkVideoView.setOnErrorListener(this);
        this.mIjkVideoView.setOnPreparedListener(this);
        this.mIjkVideoView.setOnStatusChain(this);
        // One ticker serves the player's whole lifetime; it is created here and disposed only in
        // release().
        interval(1000, new IntervalCallback() {
            @Override
            public void doNext(long number) {
                if (number <= 0) {
                    return;
                }
                // Report the pending seek target until playback reaches it
                if (number == ((long) IjkVideoPlayer.this.mTargetSeekTime)) {
                    // Example: after seekTo(30) the target is 31. Ticks report 31 while the view
                    // still shows the old position, and the first tick whose own value is 31
                    // clears the target.
                    IjkVideoPlayer.this.mTargetSeekTime = -1;
                } else if (IjkVideoPlayer.this.mTargetSeekTime >= 0) {
                    number = (long) IjkVideoPlayer.this.mTargetSeekTime;
                }
                if (IjkVideoPlayer.this.mPlayerListener != null) {
                    IjkVideoPlayer.this.mPlayerListener.onCurrent((int) number);
                }
                if (IjkVideoPlayer.this.mICurrentChain != null) {
                    IjkVideoPlayer.this.mICurrentChain.onCurrent((int) number);
                }
                if (IjkVideoPlayer.this.mIProgressChain != null) {
                    // Whole percent of the duration in integer seconds: 45 s of a 180 s video
                    // gives 45*100/180 = 25. A duration of zero or less reports 0, which avoids a
                    // division by zero. The live position is used here, not the adjusted tick
                    // value.
                    IjkVideoPlayer.this.mIProgressChain.onProgress(IjkVideoPlayer.this.getDuration() <= 0 ? 0 : IjkVideoPlayer.this.getCurrentPosition() * 100 / IjkVideoPlayer.this.getDuration());
                }
                IjkVideoPlayer.this.mCurrentTime = number;
                // The end is detected when the tick value equals the prepared duration: for a 180
                // s video, a tick of 180 arrives when the position reads 179 s. Listeners are
                // notified before stop(), and the completion listener receives the view's media
                // player.
                if (IjkVideoPlayer.this.videoTotallTime == number) {
                    if (IjkVideoPlayer.this.mPlayerListener != null) {
                        IjkVideoPlayer.this.mPlayerListener.onCompletion();
                    }
                    if (IjkVideoPlayer.this.mOnCompletionListener != null) {
                        IjkVideoPlayer.this.mOnCompletionListener.onCompletion(IjkVideoPlayer.this.mIjkVideoView.getMediaPlayer());
                    }
                    IjkVideoPlayer.this.stop();
                }
            }
        });
    }

    public void setVideoViewListener(PlayerListener callback) {
        this.mPlayerListener = callback;
    }

    /**
     * start() calls this with the channel's play mode on each start.
     */
    public void setIjkVideoMode(String mode) {
        this.mIjkVideoView.setVideoMode(mode);
    }

    @Override
    public void changeNetPlay() {
        Log.e(TAG, "changeNetPlay: ");
        // Suspend and resume rebuild the player. Playback then restarts from the position of the
        // last tick, or from the start if no tick has arrived yet.
        this.mIjkVideoView.suspend();
        this.mIjkVideoView.resume();
        // Example: a last tick of 42 (position 41 s) restarts at 41. start(int) may still replace
        // the time with 0 for live video or with the channel's positive start index.
        start((int) this.mCurrentTime - 1);
        if (this.mPlayerListener != null) {
            this.mPlayerListener.onBufferStart();
        }
    }

    @Override
    public void pause() {
        if (PlayerConfig.IjkPlayer) {
            Log.e(TAG, "pause: ");
        }
        if (this.mIjkVideoView != null && this.mChannel != null) {
            boolean can_pause;
            // Only the listed types reach the view; any other type, a missing channel or a
            // released view makes pause a no-op.
            switch (this.mChannel.getType()) {
                case ResItem.TYPE_LIVE_VIDEO:
                case ResItem.TYPE_LIVE_AUDIO:
                case ResItem.TYPE_SERIES:
                case ResItem.TYPE_VOD_VIDEO:
                case ResItem.TYPE_LOCAL_VIDEO:
                case ResItem.TYPE_LOCAL_AUDIO:
                    can_pause = true;
                    break;
                default:
                    can_pause = false;
                    break;
            }
            if (can_pause) {
                this.mIjkVideoView.pause();
                Log.e(TAG, "pause: ");
            }
        }
    }

    @Override
    public void release() {
        if (PlayerConfig.IjkPlayer) {
            Log.e(TAG, "release: ");
        }
        stop();
        if (this.mIjkVideoView != null) {
            this.mIjkVideoView.suspend();
            this.mIjkVideoView = null;
        }
        if (this.mWakeLock != null) {
            // Releasing a lock that is not held throws RuntimeException, for example when stop()
            // has already released it. The exception is logged and the field is nulled either way.
            try {
                this.mWakeLock.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "wake lock has already unlocked  " + e.toString());
            } finally {
                this.mWakeLock = null;
            }
        }
        if (!(mDisposable == null || mDisposable.isDisposed())) {
            mDisposable.dispose();
        }
        super.release();
    }

    /**
     * Starts the view only when a channel is set, the view is not playing and the state is neither
     * idle nor stopped. Unlike start(int), it neither sets a source nor takes the wake lock.
     */
    public void play() {
        if (this.mIjkVideoView != null && this.mChannel != null && !this.mIjkVideoView.isPlaying() && !isStop()) {
            this.mIjkVideoView.start();
        }
    }

    public void resume() {
        this.mIjkVideoView.resume();
    }

    /**
     * Relative seek in seconds: seek(10) at 40 s calls seekTo(50), and seek(-60) at 40 s is
     * clamped to 0. Live types return at once, series and other types do nothing, and the seek
     * happens only while playing. A channel must be set.
     */
    @Override
    public void seek(int seek) {
        if (PlayerConfig.IjkPlayer) {
            Log.e(TAG, "seek: " + seek);
        }
        if (this.mIjkVideoView != null) {
            boolean canSeek;
            switch (this.mChannel.getType()) {
                case ResItem.TYPE_LIVE_VIDEO:
                case ResItem.TYPE_LIVE_AUDIO:
                    return;
                case ResItem.TYPE_VOD_VIDEO:
                case ResItem.TYPE_LOCAL_VIDEO:
                case ResItem.TYPE_LOCAL_AUDIO:
                    canSeek = true;
                    break;
                default:
                    canSeek = false;
                    break;
            }
            if (canSeek) {
                if (!isPlaying()) {
                    return;
                }
                int currentPosition = getCurrentPosition() + seek;
                if (currentPosition <= 0) {
                    currentPosition = 0;
                }
                seekTo(currentPosition);
            }
        }
    }

    /**
     * A channel must be set, and types 30 and 32 return at once. Proportion times the duration in
     * seconds is handed to seekTo().
     */
    public void seekProportion(double proportion) {
        if (PlayerConfig.IjkPlayer) {
            Log.e(TAG, "seekProportion: " + proportion);
        }
        if (this.mIjkVideoView != null) {
            boolean canSeek;
            switch (this.mChannel.getType()) {
                case ResItem.TYPE_LIVE_VIDEO:
                case ResItem.TYPE_LIVE_AUDIO:
                    return;
                case ResItem.TYPE_SERIES:
                case ResItem.TYPE_VOD_VIDEO:
                case ResItem.TYPE_LOCAL_VIDEO:
                case ResItem.TYPE_LOCAL_AUDIO:
                    canSeek = true;
                    break;
                default:
                    canSeek = false;
                    break;
            }
            if (canSeek) {
                // Example: 0.5 of a 200 s video seeks to second 100. The cast truncates, so 0.999
                // of 200 gives 199. Unlike seek(), series is seekable here and no playing check is
                // made.
                seekTo((int) (proportion * getDuration()));
            }
        }
    }

    /**
     * Builds a search session for an item with this id and hands it to ChannelManager; the method
     * itself neither sets the channel nor starts playback.
     */
    public void startPlay(int id) {
        SearchSession session = new SearchSession();
        session.setResItem(new VideoItem(id));
        ChannelManager.getInstance(this.mContext).getOneChannel(session, "test");
    }

    /**
     * Live video forces the time to 0, and a positive start index on the channel overrides both
     * the argument and that 0: start(30) on an item with start index 5 plays from 5. A missing
     * channel, URL or real play URL returns before the source is set. On either path the view is
     * started before any seek, and the wake lock is taken afterwards.
     */
    @Override
    public void start(int time) {
        if (PlayerConfig.IjkPlayer) {
            Log.e(TAG, "start: " + time);
        }
        if (this.mChannel == null) {
            Log.w(TAG, "mChannel.getRealPlayUrl() is null");
            return;
        }
        if (this.mChannel.getType() == ResItem.TYPE_LIVE_VIDEO) {
            time = 0;
        }
        if (this.mChannel.getStartPlayIndex() > 0) {
            time = this.mChannel.getStartPlayIndex();
        }
        setIjkVideoMode(this.mChannel.getPlayMode());
        if (this.mChannel == null || TextUtils.isEmpty(this.mChannel.getUrl()) || TextUtils.isEmpty(this.mChannel.getRealPlayUrl())) {
            Log.w(TAG, "mChannel.getRealPlayUrl() is null");
            return;
        }
        // This has effect only while the view is idle; otherwise the current source is kept and
        // the view is just started and seeked.
        setDataSource(this.mChannel.getRealPlayUrl());
        Log.e(TAG, "start: " + this.mChannel.getRealPlayUrl());
        if (time <= 0) {
            start();
        } else {
            start();
            seekTo(time);
        }
        if (!this.mWakeLock.isHeld()) {
            this.mWakeLock.acquire();
        }
    }

    /**
     * Starts the view with whatever source it already holds; the channel checks only decide
     * between starting it and logging a warning.
     */
    public void start() {
        if (this.mChannel == null || TextUtils.isEmpty(this.mChannel.getUrl()) || TextUtils.isEmpty(this.mChannel.getRealPlayUrl())) {
            Log.w(TAG, "start: 未设置当前播放地址问题");
        } else {
            this.mIjkVideoView.start();
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (this.mOnInfoListener != null) {
            this.mOnInfoListener.onInfo(iMediaPlayer, what, extra);
        }
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START /*701*/:
                if (this.mPlayerListener != null) {
                    this.mPlayerListener.onBufferStart();
                }
                if (this.mStatusChain != null) {
                    this.mStatusChain.onStatusChange(1);
                }
                return true;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END /*702*/:
                if (this.mStatusChain != null) {
                    this.mStatusChain.onStatusChange(3);
                }
                if (this.mPlayerListener != null) {
                    this.mPlayerListener.onBufferEnd();
                }
                this.mTargetSeekTime = -1;
                return true;
        }
        return true;
    }

    @Override
    public int getStatus() {
        return this.mIjkVideoView.getPlayerState();
    }

    @Override
    public boolean isPerpared() {
        return this.mIjkVideoView.getPlayerState() == IjkVideoView.STATE_PREPARED;
    }

    @Override
    public boolean isComplete() {
        return this.mIjkVideoView.getPlayerState() == IjkVideoView.STATE_PLAYBACK_COMPLETED;
    }

    @Override
    public boolean isPauseed() {
        return this.mIjkVideoView.getPlayerState() == IjkVideoView.STATE_PAUSED;
    }

    /**
     * play() refuses to start the view while this is true.
     */
    @Override
    public boolean isStop() {
        return this.mIjkVideoView.getPlayerState() == IjkVideoView.STATE_IDLE || this.mIjkVideoView.getPlayerState() == IjkVideoView.STATUS_STOPPED;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (this.mOnErrorListener != null) {
            this.mOnErrorListener.onError(iMediaPlayer, what, extra);
        }
        if (this.mPlayerListener != null) {
            this.mPlayerListener.onError(what, extra);
        }
        return false;
    }

    /**
     * Wraps a path in a VOD item with the fixed id 123 and super definition, sets it as the
     * channel and starts from 0. start(int) returns without playing unless the item reports a
     * non-empty real play URL.
     */
    public void startPlay(String path) {
        VideoItem videoItem = new VideoItem(123);
        videoItem.setUrl(path);
        videoItem.setType(ResItem.TYPE_VOD_VIDEO);
        videoItem.updateBandWidths(Definition.SUPER_DEFINATION);
        setChannel(videoItem);
        start(0);
    }

    /**
     * Works like startPlay(String), but with standard definition and a start time in seconds that
     * start(int) may still replace with the item's start index.
     */
    public void startPlay(String path, int startTime) {
        VideoItem videoItem = new VideoItem(123);
        videoItem.setUrl(path);
        videoItem.setType(ResItem.TYPE_VOD_VIDEO);
        videoItem.updateBandWidths(Definition.STANDARD_DEFINITION);
        setChannel(videoItem);
        start(startTime);
    }

    /**
     * The listener receives the duration in seconds and the frame size; the stored duration is
     * what the ticker compares against to detect the end.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (this.mOnPreparedListener != null) {
            this.mOnPreparedListener.onPrepared(iMediaPlayer);
        }
        if (this.mPlayerListener != null) {
            this.mPlayerListener.onPrepared(iMediaPlayer.getDuration() / 1000, iMediaPlayer.getVideoWidth(), iMediaPlayer.getVideoHeight());
        }
        this.videoTotallTime = (long) getDuration();
    }

    /**
     * Truncates to whole seconds (41999 ms gives 41) and returns 0 once the view is released.
     */
    @Override
    public int getCurrentPosition() {
        if (this.mIjkVideoView != null) {
            return (int) (this.mIjkVideoView.getCurrentPosition() / 1000);
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return this.mIjkVideoView.getHeight();
    }

    /**
     * Takes seconds and seeks in milliseconds: seekTo(30) seeks to 30000 ms and sets the target to
     * 31, the value the ticker produces when the position reads 30 s. After release nothing
     * happens and no target is set.
     */
    @Override
    public void seekTo(int seekTo) {
        if (PlayerConfig.IjkPlayer) {
            Log.e(TAG, "seekto: " + seekTo);
        }
        if (this.mIjkVideoView != null) {
            this.mIjkVideoView.seekTo(seekTo * 1000);
            this.mTargetSeekTime = seekTo + 1;
        }
    }

    /**
     * Whole seconds, truncated. It is -1 after release, which makes the ticker's progress report
     * 0.
     */
    @Override
    public int getDuration() {
        if (this.mIjkVideoView != null) {
            return (int) (this.mIjkVideoView.getDuration() / 1000);
        }
        return -1;
    }

    /**
     * Only the raw completion listener hears this; PlayerListener's completion comes from the
     * ticker.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (this.mOnCompletionListener != null) {
            this.mOnCompletionListener.onCompletion(iMediaPlayer);
        }
    }

    @Override
    public boolean isPlaying() {
        return this.mIjkVideoView.isPlaying();
    }

    @Override
    public void setDataSource(String path) {
        if (PlayerConfig.IjkPlayer) {
            Log.e(TAG, "setDataSource: " + getStatus() + "||" + path);
        }
        if (getStatus() == IjkVideoView.STATE_IDLE) {
            if (path.contains("download")) {
                // Replace the second-to-last path segment with its MD5 hash
                String strAfterSubString = path.substring(7);
                path = "";
                String[] pathList = strAfterSubString.split("/");
                for (int i = 0; i < pathList.length; i++) {
                    if (pathList.length <= 2 || i != pathList.length - 2) {
                        path = path + "/" + pathList[i];
                    } else {
                        path = path + "/" + ScreenUtils.getMD5(pathList[i]);
                    }
                }
            }
            this.mIjkVideoView.setVideoURI(Uri.parse(path));
        }
    }

    @Override
    public int getVideoWidth() {
        return this.mIjkVideoView.getWidth();
    }

    /**
     * The view reports its status here, and the value is passed unchanged to the registered chain;
     * the method returns false.
     */
    @Override
    public boolean onStatusChange(int status) {
        if (this.mStatusChain != null) {
            this.mStatusChain.onStatusChange(status);
        }
        return false;
    }

    /**
     * Clears the pending seek and releases the wake lock only if it is held, so a repeated call or
     * a call before start leaves the lock alone.
     */
    @Override
    public void stop() {
        if (PlayerConfig.IjkPlayer) {
            Log.e(TAG, "stop: ");
        }
        if (this.mIjkVideoView != null) {
            this.mIjkVideoView.stopPlayback();
        }
        this.mTargetSeekTime = -1;
        if (this.mWakeLock != null && this.mWakeLock.isHeld()) {
            try {
                this.mWakeLock.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "wake lock has already unlocked  " + e.toString());
            }
        }
    }

    public void interval(long delay, final IntervalCallback callback) {
        // Observable.interval emits on RxJava's computation scheduler, and observeOn moves the
        // ticks to the main thread. The callback therefore runs on the main thread.
        Observable.interval(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Kept so that release() can dispose the subscription.
                IjkVideoPlayer.this.mDisposable = d;
            }

            @Override
            public void onNext(@NonNull Long num) {
                // A tick reaches the callback only while the view is playing or paused, or
                // whenever the position is above 0 s. The value passed is the position plus one,
                // so position 0 while playing gives 1.
                if (callback != null && (IjkVideoPlayer.this.mIjkVideoView.getPlayerState() == IjkVideoView.STATE_PLAYING || IjkVideoPlayer.this.mIjkVideoView.getPlayerState() == IjkVideoView.STATE_PAUSED || IjkVideoPlayer.this.getCurrentPosition() > 0)) {
                    callback.doNext((long) (IjkVideoPlayer.this.getCurrentPosition() + 1));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
