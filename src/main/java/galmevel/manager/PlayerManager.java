/*
 * Acts as the control side of the player: its command methods post start, stop, pause, seek, exit
 * and controller-UI requests through PlayerEventPoster, and onEventMainThread turns PlayerEvent
 * INFO events from the default EventBus into listener callbacks and lock state. init must run
 * before anything else, because it builds the singleton, starts PlayerInfoController and creates
 * the exit listener list that registerPlayerInfoListener adds to. The channel-change, mode and
 * exit listeners and the play flux are static and so shared across instances, while the lock
 * listener and the lock flag belong to the instance. Flux is only stored and read here;
 * setRealPlayFlux, onRealPlayFlux and clearPlayerFlux overwrite it.
 */
package galmevel.manager;

import android.content.Context;
import android.util.Log;

import de.greenrobot.event.EventBus;
import galmevel.bean.PlaybackEntity;
import galmevel.event.controller.PlayerInfoController;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.PlayerEvent;
import galmevel.event.PlayerEventPoster;
import galmevel.manager.callback.ChannelChangeListener;
import galmevel.manager.callback.PlayerExitListener;
import galmevel.manager.callback.PlayerLockListener;
import galmevel.manager.callback.PlayerModeListener;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;

import java.util.ArrayList;

public class PlayerManager {

    private static final boolean DEBUG = false;

    private static final String TAG = "i";

    /**
     * Set by the locked and unlocked events in onEventMainThread, whether or not a lock listener
     * is set.
     */
    private boolean isLocked;

    private static volatile PlayerManager mInstance;

    private PlayerLockListener mLockChangeListener;

    /**
     * Holds one channel-change listener at a time; registering another one replaces it.
     */
    private static ChannelChangeListener mChangeChannelListener;

    private static PlayerModeListener mPlayerModeListener;

    /**
     * Created only inside init, so it is null until the first init.
     */
    private static ArrayList<PlayerExitListener> mInfoListenerList;

    private static double realPlayFlux;

    /**
     * Public and mutable; getCodeRate reads it on every call.
     */
    public static double PLAYER_CODE_STREAM = 100.0;



    private PlayerManager(Context context) {
        // Registering in the constructor lets onEventMainThread receive PlayerEvent posts on the
        // main thread.
        EventBus.getDefault().register(this);
    }

    public static PlayerManager getInstance() {
        return mInstance;
    }

    public static PlayerManager init(Context context) {
        if (mInstance == null) {
            synchronized (PlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new PlayerManager(context);
                    PlayerInfoController.init(context.getApplicationContext());
                    // Built only together with the first instance; later init calls keep the
                    // existing list and its listeners.
                    mInfoListenerList = new ArrayList<PlayerExitListener>();
                }
            }
        }

        return mInstance;
    }

    public boolean changeChannel(VideoItem videoItem) {
        // Returns true only when a channel-change listener received the item, so callers can tell
        // whether the change was handled.
        if (mChangeChannelListener != null) {
            mChangeChannelListener.changeChannel(videoItem);
            return true;
        }
        return false;
    }

    /**
     * 清空PlayerManger保存在本地的流量
     */
    public void clearPlayerFlux() {
        realPlayFlux = 0;
    }

    /** 功能描述：通知播放层控制是否退出Player界面之前的操作 */
    public void exitPlayer() {
        PlayerEventPoster.getInstance().postExitPlayerUI(TAG);
    }

    public double getCodeRate() {
        // With the default stream value 100.0 this returns 800.0; changing PLAYER_CODE_STREAM
        // changes the result for all callers.
        return (PLAYER_CODE_STREAM * 8);
    }

    public PlayerModeListener getPlayerModeListener() {
        return mPlayerModeListener;
    }

    public double getRealFlux() {
        return realPlayFlux;
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * 非Wifi条件下，弹窗之后的播放
     */
    public void noWifiPlay() {
        PlayerEventPoster.getInstance().onWifiPlayVideo(TAG);
    }

    /**
     * @brief Player事件响应
     */
    public void onEventMainThread(PlayerEvent playerVewEvent) {
        if (playerVewEvent == null) {
            return;
        }

        if (playerVewEvent.getType() == BaseEvent.EventType.INFO) {
            if (playerVewEvent.getEventHandleType().equals("info_player_exit")) {
                // 只有VOD需要进行流量统计的总结回调
                PlaybackEntity item = playerVewEvent.getData();
                // Non-VOD items stop here, so exit listeners hear only about VOD playback; the
                // event's data and its ResItem must be present.
                if (!item.getResItem().isVOD()) {
                    return;
                }
                if ((mInfoListenerList != null) && (mInfoListenerList.size() > 0)) {
                    for (PlayerExitListener l : mInfoListenerList) {
                        l.onPlayerExit(playerVewEvent.getData());
                    }
                }
                return;
            }
            if (playerVewEvent.getEventHandleType().equals("info_player_mode_change")) {// 模式改变
                // Without a mode listener the event is not consumed here, but the later checks
                // compare other handle types, so the event is dropped.
                if (mPlayerModeListener != null) {
                    mPlayerModeListener.onPlayerModeChanged();
                    return;
                }
            }
            if (playerVewEvent.getEventHandleType().equals("info_current_channel")) {// Progress变化事件
                PlaybackEntity info = playerVewEvent.getData();
                // Progress events without data are dropped; otherwise every listener in the exit
                // list receives onProgressUpdate.
                if (info == null) {
                    return;
                }
                if (mInfoListenerList == null) {
                    return;
                } else {
                    for (PlayerExitListener il : mInfoListenerList) {
                        il.onProgressUpdate(info);
                    }
                }
                return;
            }
            if (playerVewEvent.getEventHandleType().equals("info_player_locked")) {// 锁屏
                // The flag changes before the listener check, so isLocked stays correct even when
                // no listener is registered.
                isLocked = true;
                if (mLockChangeListener == null) {
                    return;
                }
                mLockChangeListener.onPlayerLockStateChanged(true);
                return;

            }
            if (playerVewEvent.getEventHandleType().equals("info_player_unlocked")) {// 解锁
                isLocked = false;
                if (mLockChangeListener == null) {
                    return;
                }
                mLockChangeListener.onPlayerLockStateChanged(false);
                return;
            }

        }

    }

    public void onRealPlayFlux(double flux) {
        realPlayFlux = flux;
    }

    /**
     * 功能描述：Control层的Pause通知，Play层需要进行显示控制
     */
    public void pauseOrResumePlay() {
        PlayerEventPoster.getInstance().postPlayerPauseOrPlay(TAG);
    }

    public void play() {
        PlayerEventPoster.getInstance().postPlayerStart(TAG);
    }

    public void queryRealPlayFlux() {
        PlayerEventPoster.getInstance().postPlayerRealPlayTime(TAG);
    }

    public void registerPlayerChangeChannelListener(ChannelChangeListener listener) {
        mChangeChannelListener = listener;
    }

    public void registerPlayerInfoListener(PlayerExitListener listener) {
        if (listener != null) {
            mInfoListenerList.add(listener);
        }
    }

    public void registerPlayerLockChangeListener(PlayerLockListener listener) {
        mLockChangeListener = listener;
    }

    /** 功能描述：快退 */
    public void seekBackForward(int seekTime) {
        // Zero or negative times are logged and not sent.
        if (seekTime <= 0) {
            Log.e(TAG, "seekTime is error");
            return;
        }
        // A placeholder VOD item only carries the seek, and the time is negated for backward
        // seeks. For example, seekBackForward(10) posts a seek of -10, while seekForward(10) posts
        // one of 10.
        VideoItem item = new VideoItem(1);
        item.setType(ResItem.TYPE_VOD_VIDEO);
        PlaybackEntity info = new PlaybackEntity(item);
        info.setSeekTime(-seekTime);
        PlayerEventPoster.getInstance().postPlayerSeek(info, TAG);
    }

    /**
     * 功能描述：快进
     *
     * @param seekTime
     */
    public void seekForward(int seekTime) {
        if (seekTime <= 0) {
            Log.e(TAG, "seekTime is error");
            return;
        }
        VideoItem item = new VideoItem(1);
        item.setType(ResItem.TYPE_VOD_VIDEO);
        PlaybackEntity info = new PlaybackEntity(item);
        info.setSeekTime(seekTime);
        PlayerEventPoster.getInstance().postPlayerSeek(info, TAG);
    }

    /** 功能描述：跳转至某一时刻 */
    public void seekTo(int position) {
        VideoItem item = new VideoItem(1);
        item.setType(ResItem.TYPE_VOD_VIDEO);
        PlaybackEntity info = new PlaybackEntity(item);
        // The absolute position is sent with a start request through postPlayerStart, not through
        // postPlayerSeek like the relative seeks.
        info.setChannelPosition(position);
        PlayerEventPoster.getInstance().postPlayerStart(info, TAG);
    }

    public void setPlayerModeListener(PlayerModeListener listener) {
        mPlayerModeListener = listener;
    }

    public void setRealPlayFlux(int flux) {
        // The int is widened to double; onRealPlayFlux stores a double directly.
        realPlayFlux = flux;
    }

    public void showControllerUI() {
        PlayerEventPoster.getInstance().postPlayerShowControllerUI(TAG);
    }

    /**
     * 功能描述：Control层通知Play层退出播放
     */
    public void stop() {
        PlayerEventPoster.getInstance().postPlayerStop(TAG);
    }

    public void unregisterPlayerChangeChannelListener() {
        mChangeChannelListener = null;
    }

    public void unregisterPlayerInfoListener(PlayerExitListener listener) {
        if (listener != null) {
            // Null or unregistered listeners are ignored. registerPlayerInfoListener does not
            // check for duplicates, and one remove takes out only the first copy.
            if (mInfoListenerList.contains(listener)) {
                mInfoListenerList.remove(listener);
            }
        }
    }

    public void unregisterPlayerLockChangeListener() {
        mLockChangeListener = null;
    }
}
