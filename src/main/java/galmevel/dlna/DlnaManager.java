/*
 * Controls whichever DLNA media renderer is currently selected in the shared device container,
 * from one app-wide singleton. Each control or query method looks up the selected Device when its
 * task runs, not when it is called. It then makes one controller request off the caller's thread,
 * wraps the result in a new MediaRendererState and posts it through the event poster under an
 * action string such as "dlna_play". Play, pause, resume, seek, stop and position queries share
 * one single-thread executor, so they run one at a time in submission order. Volume, mute,
 * duration and transport-state queries each start their own thread, with no ordering among them,
 * and callers get those results only from the posted events.
 */
package galmevel.dlna;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import galmevel.bean.MediaRendererState;
import galmevel.dlna.controller.DlnaController;
import galmevel.dlna.impl.DlnaControllerImpl;
import galmevel.dlna.impl.DlnaDeviceContainer;
import galmevel.dlna.service.DLNAService;
import galmevel.event.DlnaPoster;
import galmevel.event.model.BaseEvent;
import galmevel.model.VideoItem;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cybergarage.upnp.Device;

public class DlnaManager {
    /**
     * When true, the duration and position strings returned by the controller are written to the
     * log before they are posted.
     */
    private static final boolean DEBUG = true;
    /**
     * Also used as the prefix of every post's source label, so a play result is labelled TAG +
     * "play".
     */
    private static final String TAG = "a";
    /**
     * A single instance is reused for every position query; it keeps no state of its own, so
     * submitting it repeatedly just queues repeated queries.
     */
    private PositionInfoRunnable obtainPosRun;
    private ExecutorService obtainPostionThreadPool;
    private Context mContext;
    /**
     * volatile is what makes the double-checked locking in getInstance work, so a thread that
     * skips the lock never sees a partly built instance.
     */
    private static volatile DlnaManager instance;
    private DlnaController mIController;
    /**
     * Shared holder of the device list and the selected device; every task reads the selected
     * device from here when it runs.
     */
    private DlnaDeviceContainer mDLNAContainer;
    private DlnaPoster mDLNADispacher;

    private DlnaManager(Context context) {
        // A single worker thread runs the position queries and the transport commands (play, pause,
        // resume, seek, stop) one at a time, in the order they were submitted, so the renderer
        // takes a play-pause-resume sequence in that order.
        obtainPostionThreadPool = Executors.newSingleThreadExecutor();
        obtainPosRun = new PositionInfoRunnable();
        mIController = new DlnaControllerImpl();
        mDLNAContainer = DlnaDeviceContainer.getInstance();
        mDLNADispacher = DlnaPoster.getInstance();
        this.mContext = context;
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check keeps two racing
     * threads from both constructing it. Only the first caller's context is kept; later context
     * arguments are ignored.
     */
    public static DlnaManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DlnaManager.class) {
                if (instance == null) {
                    instance = new DlnaManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取dlna设备列表
     */
    public void getDLNADevices() {
        // Runs on the caller's thread and posts a RESPONSE event through postObtainDLNADevices,
        // unlike the other queries, which post update events with an action string.
        List<Device> dlnaDevices = mDLNAContainer.getDevices();
        MediaRendererState state = new MediaRendererState();
        state.setDevices(dlnaDevices);
        mDLNADispacher.postObtainDLNADevices(state, BaseEvent.EventType.RESPONSE, TAG + "getDLNADevices");
    }

    /**
     * 获取最大声音值
     */
    public synchronized void getMaxVolumeValue() {
        // The synchronized modifier only covers starting the thread; the controller call runs
        // afterwards without the lock, so two quick calls can have requests in flight at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int maxVolumeValue = mIController.getMaxVolumeValue(mDLNAContainer.getSelectedDevice());
                MediaRendererState state = new MediaRendererState();
                state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
                state.setMaxVolumeValue(maxVolumeValue);
                mDLNADispacher.postUpdateDLNAInfo(state, "dlna_get_max_voice", TAG + "getMaxVolumeValue");
            }
        }).start();
    }

    /**
     * 获取媒体时长
     */
    public synchronized void getMediaDuration() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mediaDuration = mIController.getMediaDuration(mDLNAContainer.getSelectedDevice());
                MediaRendererState state = new MediaRendererState();
                // A null duration ends the task silently, so listeners get no
                // "dlna_get_media_duration" event when the query fails.
                if (mediaDuration == null) {
                    return;
                }
                if (DEBUG) {
                    Log.i(TAG, mediaDuration);
                }
                state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
                state.setMediaTimeLenth(mediaDuration);
                mDLNADispacher.postUpdateDLNAInfo(state, "dlna_get_media_duration", TAG + "getMediaDuration");
            }
        }).start();
    }

    /**
     * 获取最小声音值
     */
    public synchronized void getMinVolumeValue() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int minVolumeValue = mIController.getMinVolumeValue(mDLNAContainer.getSelectedDevice());
                MediaRendererState state = new MediaRendererState();
                state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
                state.setMinVolumeValue(minVolumeValue);
                mDLNADispacher.postUpdateDLNAInfo(state, "dlna_get_min_voice", TAG + "getMinVolumeValue");
            }
        }).start();
    }

    public synchronized void getMute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The mute state comes back as a string and is posted unchanged, without being
                // converted to a boolean.
                String mute = mIController.getMute(mDLNAContainer.getSelectedDevice());
                MediaRendererState state = new MediaRendererState();
                state.setIsMute(mute);
                state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
                mDLNADispacher.postUpdateDLNAInfo(state, "dlna_get_mute", TAG + "getMute");
            }
        }).start();
    }

    /**
     * 获取进度信息
     */
    public synchronized void getPositionInfo() {
        // Queued behind any pending transport commands, so after pause() then getPositionInfo()
        // the position is read only once the pause request has finished.
        obtainPostionThreadPool.execute(obtainPosRun);
    }

    /**
     * A direct synchronous read of the container, with no thread and no event.
     */
    public Device getSelectedDevice() {
        return mDLNAContainer.getSelectedDevice();
    }

    public void getTransportState() {
        // Runs on its own thread rather than the executor, so it can report a state from before a
        // still-queued play or pause has run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String transportState = mIController.getTransportState(mDLNAContainer.getSelectedDevice());
                MediaRendererState state = new MediaRendererState();
                state.setTransportState(transportState);
                state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
                mDLNADispacher.postUpdateDLNAInfo(state, "dlna_transportstate", TAG + "getTransportState");
            }
        }).start();
    }

    /**
     * 获取播放音量值
     */
    public synchronized void getVoice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int voice = mIController.getVoice(mDLNAContainer.getSelectedDevice());
                MediaRendererState state = new MediaRendererState();
                state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
                state.setCurrentVoiceValue(voice);
                mDLNADispacher.postUpdateDLNAInfo(state, "dlna_get_current_voice", TAG + "getCurrentVoice");
            }
        }).start();
    }

    public synchronized void pause() {
        obtainPostionThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The boolean is posted even when it is false, so a listener can tell a failed
                // pause from one that succeeded.
                boolean pauseSuccess = mIController.pause(mDLNAContainer.getSelectedDevice());
                MediaRendererState state = new MediaRendererState();
                state.setPauseSuccess(pauseSuccess);
                state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
                mDLNADispacher.postUpdateDLNAInfo(state, "dlna_pause", TAG + "pause");
            }
        });
    }


    /**
     * 播放
     */
    public synchronized void play(final VideoItem channel) {
        obtainPostionThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The play URL is read from the item only when the task runs on the worker thread,
                // not when play() is called.
                boolean playSuccess = mIController.play(mDLNAContainer.getSelectedDevice(), channel.getRealPlayUrl());
                MediaRendererState state = new MediaRendererState();
                // The played item travels with the result so listeners know which item the success
                // flag refers to.
                state.setResItem(channel);
                state.setPlaySuccess(playSuccess);
                state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
                mDLNADispacher.postUpdateDLNAInfo(state, "dlna_play", TAG + "play");
            }
        });
    }

    /**
     * 继续播放，参数为暂停时的位置
     */
    public synchronized void resume(final String pausePosition) {
        obtainPostionThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The position string from the pause is handed to the controller's goon call
                // exactly as the caller gave it.
                boolean resumeSuccess = mIController.goon(mDLNAContainer.getSelectedDevice(), pausePosition);
                MediaRendererState state = new MediaRendererState();
                state.setResumeSuccess(resumeSuccess);
                state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
                mDLNADispacher.postUpdateDLNAInfo(state, "dlna_resume", TAG + "resume");
            }
        });
    }

    public synchronized void seek(final String targetPosition) {
        obtainPostionThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // targetPosition is passed through unchanged; its format is whatever the
                // controller's seek expects.
                boolean seekSuccess = mIController.seek(mDLNAContainer.getSelectedDevice(), targetPosition);
                MediaRendererState state = new MediaRendererState();
                state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
                state.setSeekSuccess(seekSuccess);
                mDLNADispacher.postUpdateDLNAInfo(state, "dlna_seek_to", TAG + "seek");
            }
        });
    }

    public synchronized void setMute(final String targetValue) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The mute target is a string handed to the controller as given, matching the
                // string form that getMute reports.
                boolean setMuteSuccess = mIController.setMute(mDLNAContainer.getSelectedDevice(), targetValue);
                MediaRendererState state = new MediaRendererState();
                state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
                state.setSetMuteSuccess(setMuteSuccess);
                mDLNADispacher.postUpdateDLNAInfo(state, "dlna_set_mute", TAG + "setMute");
            }
        }).start();
    }

    public void setSelectedDevice(Device selectedDevice) {
        // Tasks already queued or started but not yet run will also use this device, because each
        // one reads the selected device only when it executes.
        this.mDLNAContainer.setSelectedDevice(selectedDevice);
    }

    /**
     * 设置声音值
     */
    public void setVoice(final int value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The value is sent as given; the limits reported by getMinVolumeValue and
                // getMaxVolumeValue are not applied here.
                boolean setVoiceSuccess = mIController.setVoice(mDLNAContainer.getSelectedDevice(), value);
                MediaRendererState state = new MediaRendererState();
                state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
                state.setSetVoiceSuccess(setVoiceSuccess);
                mDLNADispacher.postUpdateDLNAInfo(state, "dlna_set_voice", TAG + "setVoice");
            }
        }).start();
    }

    public void startDLNAService() {
        // The intent is built with the application context, while the service is started through
        // the context held by the singleton.
        mContext.startService(new Intent(mContext.getApplicationContext(), DLNAService.class));
    }

    public synchronized void stop() {
        // Queued after any pending play, seek or position query, so a stop issued right after play
        // reaches the renderer only after the play request returns.
        obtainPostionThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                boolean stopSuccess = mIController.stop(mDLNAContainer.getSelectedDevice());
                MediaRendererState state = new MediaRendererState();
                state.setStopSuccess(stopSuccess);
                state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
                mDLNADispacher.postUpdateDLNAInfo(state, "dlna_stop", TAG + "stop");
            }
        });
    }

    public void stopDLNAService() {
        // Builds the same kind of intent as startDLNAService, so this stops the service that call
        // started.
        mContext.stopService(new Intent(mContext.getApplicationContext(), DLNAService.class));
    }

    /**
     * 查询进度信息，在单线程池中执行
     */
    private class PositionInfoRunnable implements Runnable {
        @Override
        public void run() {
            String positionInfo = mIController.getPositionInfo(mDLNAContainer.getSelectedDevice());
            // A null result means no position event is posted for this round, so a polling caller
            // simply sees no update.
            if (positionInfo == null) {
                return;
            }
            if (DEBUG) {
                Log.i(TAG, positionInfo);
            }
            MediaRendererState state = new MediaRendererState();
            // The raw position string is posted without parsing; listeners must interpret its
            // format themselves.
            state.setPositionInfo(positionInfo);
            state.setSelectedDevice(mDLNAContainer.getSelectedDevice());
            mDLNADispacher.postUpdateDLNAInfo(state, "dlna_get_position_info", TAG + "getPositionInfo");
        }
    }

}
