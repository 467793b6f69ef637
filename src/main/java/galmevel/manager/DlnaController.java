/*
 * Turns calls from the app into DLNA renderer requests and turns renderer responses back into
 * listener callbacks. Each command or query method wraps its arguments in a new MediaRendererState
 * where needed and hands it to the shared DlnaPoster, tagged with TAG plus the action name.
 * Results come back separately, as DlnaEvent objects delivered by EventBus to onEventMainThread.
 * That method picks one of fourteen listener fields by the event's handle type. The single
 * instance must come from init before use. release unregisters it, releases the DlnaHandler and
 * drops the instance, so a later init builds a fresh one.
 */
package galmevel.manager;

import android.content.Context;
import android.util.Log;

import de.greenrobot.event.EventBus;
import galmevel.bean.MediaRendererState;
import galmevel.event.controller.DlnaHandler;
import galmevel.event.model.BaseEvent.EventType;
import galmevel.event.model.DlnaEvent;
import galmevel.event.DlnaPoster;
import galmevel.manager.callback.player.DevicesListener;
import galmevel.manager.callback.player.MaxVoiceListener;
import galmevel.manager.callback.player.MediaDurationListener;
import galmevel.manager.callback.player.MinVoiceListener;
import galmevel.manager.callback.player.MuteListener;
import galmevel.manager.callback.player.PauseListener;
import galmevel.manager.callback.player.PlayListener;
import galmevel.manager.callback.player.PositionInfoListener;
import galmevel.manager.callback.player.ResumeListener;
import galmevel.manager.callback.player.SeekListener;
import galmevel.manager.callback.player.SetMuteListener;
import galmevel.manager.callback.player.SetVoiceListener;
import galmevel.manager.callback.player.StopListener;
import galmevel.manager.callback.player.VoiceListener;
import galmevel.model.VideoItem;
import org.cybergarage.upnp.Device;

/**
 * Lazily created singleton. It holds one listener slot per response type, so setting a listener
 * replaces the previous one rather than adding to it.
 */
public class DlnaController
{
    /**
     * Application context, stored statically by the constructor. init and release both pass it to
     * DlnaHandler.getInstance, so it must be set before either call.
     */
    private static Context              sAPPContext;
    /**
     * The poster that carries every outgoing request. It is shared statically, so all instances
     * and calls go through the same object.
     */
    private static DlnaPoster           mDLNAEventDispacher = DlnaPoster.getInstance();
    /**
     * The default EventBus, where this class subscribes for DlnaEvent responses.
     */
    private static EventBus             mEventBus           = EventBus.getDefault();
    /**
     * Volatile so the double-checked locking in init never exposes a partly constructed instance
     * to another thread.
     */
    private static volatile DlnaController       instance;
    /**
     * Kept apart from the playback and volume listeners: clearStateListener does not reset it, and
     * only unRegistGetDeviceListener clears it.
     */
    private DevicesListener             mGetDeviceListener;
    private PlayListener                mOnPlayListener;
    private PauseListener               mOnPauseListener;
    private StopListener                mOnStopListener;
    private ResumeListener              mOnResumeListener;
    private SetMuteListener             mOnSetMuteListener;
    private SeekListener                mOnSeekListener;
    private SetVoiceListener            mOnSetVoiceListener;
    private MediaDurationListener       mGetMediaDurationListener;
    private MaxVoiceListener            mOnMaxVoiceListener;
    private MinVoiceListener            mOnMinVoiceListener;
    private MuteListener                mOnGetMuteListener;
    private VoiceListener               mOnGetCurrentVoiceListener;
    private PositionInfoListener        mOnGetPostionInfoListener;
    private static final boolean        DEBUG               = false;
    /**
     * Used as the log tag and as the prefix of every request tag; for example, pause sends
     * "e:pause".
     */
    private static final String         TAG                 = "e";

    /**
     * Private, so instances come only from init. Only the application context is kept, so an
     * Activity passed in is not held.
     */
    private DlnaController(Context context)
    {
        sAPPContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking. After the first successful call, later calls return the existing
     * instance and ignore the context they pass.
     */
    public static DlnaController init(Context context)
    {
        if (instance == null)
        {
            synchronized (DlnaController.class)
            {
                if (instance == null)
                {
                    // The constructor runs first because it sets sAPPContext, which the next line
                    // reads.
                    instance = new DlnaController(context);
                    // Creates or fetches the DlnaHandler singleton with the application context
                    // before the controller starts receiving events.
                    DlnaHandler.getInstance(sAPPContext);
                    // Registers the new instance so that EventBus can deliver DlnaEvent responses
                    // to onEventMainThread.
                    mEventBus.register(instance);
                }
            }
        }
        return instance;
    }

    /**
     * Resets the thirteen playback, volume and position listeners to null; mGetDeviceListener is
     * left untouched. Responses that arrive afterwards only produce the error log in
     * onEventMainThread.
     */
    public void clearStateListener()
    {
        mGetMediaDurationListener = null;
        mOnGetCurrentVoiceListener = null;
        mOnGetMuteListener = null;
        mOnGetPostionInfoListener = null;
        mOnMaxVoiceListener = null;
        mOnMinVoiceListener = null;
        mOnPauseListener = null;
        mOnPlayListener = null;
        mOnResumeListener = null;
        mOnSeekListener = null;
        mOnSetMuteListener = null;
        mOnSetVoiceListener = null;
        mOnStopListener = null;
    }

    /**
     * Sends the request and returns at once. The value reaches mOnMaxVoiceListener only when a
     * RESPONSE of type "dlna_get_max_voice" arrives in onEventMainThread.
     */
    public void getMaxVoiceValue()
    {
        mDLNAEventDispacher.postMaxVolumeValue(TAG + ":getMaxVolumeValue");

    }

    /**
     * The result is delivered through mGetMediaDurationListener on a "dlna_get_media_duration"
     * response.
     */
    public void getMediaDuration()
    {
        mDLNAEventDispacher.postGetMediaDuration(TAG + ":getMediaDuration");
    }

    /**
     * The result is delivered through mOnMinVoiceListener on a "dlna_get_min_voice" response.
     */
    public void getMinVoiceValue()
    {
        mDLNAEventDispacher.postMinVolumeValue(TAG + ":getMinVolumeValue");
    }

    /**
     * The mute state is delivered through mOnGetMuteListener on a "dlna_get_mute" response.
     */
    public void getMute()
    {
        mDLNAEventDispacher.postGetMute(TAG + ":getMute");
    }

    /**
     * The position is delivered through mOnGetPostionInfoListener on a "dlna_get_position_info"
     * response.
     */
    public void getPositionInfo()
    {
        mDLNAEventDispacher.postGetPositionInfo(TAG + ":getPositionInfo");
    }

    /**
     * Unlike the other requests, this one passes an empty state, an explicit REQUEST type and a
     * null tag. The device list comes back through mGetDeviceListener on a "dlna_get_devices"
     * response.
     */
    public void getRenderDevices()
    {
        final MediaRendererState event = new MediaRendererState();
        mDLNAEventDispacher.postObtainDLNADevices(event, EventType.REQUEST, null);
    }

    public void getVoice()
    {
        // The value is delivered through mOnGetCurrentVoiceListener on a "dlna_get_current_voice"
        // response.
        mDLNAEventDispacher.postCurrentVolume(TAG + ":getCurrentVolume");

    }

    /**
     * EventBus calls this on the main thread, so listener callbacks also run there. The chain
     * compares getEventHandleType with fixed strings. A handle type that matches no branch is
     * ignored without a log.
     */
    public void onEventMainThread(DlnaEvent dlnaEvent)
    {
        // Only responses are dispatched; events of any other type are ignored here.
        if (dlnaEvent.getType() == EventType.RESPONSE)
        {
            if (dlnaEvent.getEventHandleType().equals("dlna_get_devices"))
            {
                // The event data is read as a MediaRendererState. Each branch reads the one field
                // that matches its request type, here the device list.
                MediaRendererState state = dlnaEvent.getData();
                if (mGetDeviceListener != null)
                {
                    mGetDeviceListener.devices(state.getDevices());
                }
                else
                {
                    // When no listener is set, the response is logged and dropped, not queued.
                    // Setting a listener later does not replay it.
                    Log.e(TAG,
                            "OnGetDeviceListener is null, DLNAConroller need to set OnGetDeviceListener");
                }
            }
            else if (dlnaEvent.getEventHandleType().equals("dlna_play"))
            {
                MediaRendererState state = dlnaEvent.getData();
                if (mOnPlayListener != null)
                {
                    // Reports whether the renderer accepted the play request, as read from
                    // isPlaySuccess.
                    mOnPlayListener.OnPlay(state.isPlaySuccess());
                }
                else
                {
                    Log.e(TAG,
                            "OnPlayListener is null, DLNAConroller need to set OnPlayListener");
                }
            }
            else if (dlnaEvent.getEventHandleType().equals("dlna_pause"))
            {
                MediaRendererState state = dlnaEvent.getData();
                if (mOnPauseListener != null)
                {
                    mOnPauseListener.OnPause(state.isPauseSuccess());
                }
                else
                {
                    Log.e(TAG,
                            "OnPauseListener is null, DLNAConroller need to set OnPauseListener");
                }
            }
            else if (dlnaEvent.getEventHandleType().equals("dlna_stop"))
            {
                MediaRendererState state = dlnaEvent.getData();
                if (mOnStopListener != null)
                {
                    mOnStopListener.onStop(state.isStopSuccess());
                }
                else
                {
                    Log.e(TAG,
                            "OnStopListener is null, DLNAConroller need to set OnStopListener");
                }
            }
            else if (dlnaEvent.getEventHandleType().equals("dlna_resume"))
            {
                MediaRendererState state = dlnaEvent.getData();
                if (mOnResumeListener != null)
                {
                    mOnResumeListener.onResume(state.isResumeSuccess());
                }
                else
                {
                    Log.e(TAG,
                            "OnResumeListener is null, DLNAConroller need to set OnResumeListener");
                }
            }
            else if (dlnaEvent.getEventHandleType().equals("dlna_set_mute"))
            {
                MediaRendererState state = dlnaEvent.getData();
                if (mOnSetMuteListener != null)
                {
                    mOnSetMuteListener.onSetMute(state.isSetMuteSuccess());
                }
                else
                {
                    Log.e(TAG,
                            "OnSetMuteListener is null, DLNAConroller need to set OnSetMuteListener");
                }
            }
            else if (dlnaEvent.getEventHandleType().equals("dlna_seek_to"))
            {
                MediaRendererState state = dlnaEvent.getData();
                if (mOnSeekListener != null)
                {
                    mOnSeekListener.onSeek(state.isSeekSuccess());
                }
                else
                {
                    Log.e(TAG,
                            "OnSeekListener is null, DLNAConroller need to set OnSeekListener");
                }
            }
            else if (dlnaEvent.getEventHandleType().equals("dlna_set_voice"))
            {
                MediaRendererState state = dlnaEvent.getData();
                if (mOnSetVoiceListener != null)
                {
                    mOnSetVoiceListener.onSetVoice(state.isSetVoiceSuccess());
                }
                else
                {
                    Log.e(TAG,
                            "OnSetVoiceListener is null, DLNAConroller need to set OnSetVoiceListener");
                }

            }
            else if (dlnaEvent.getEventHandleType().equals("dlna_get_media_duration"))
            {
                MediaRendererState state = dlnaEvent.getData();
                if (mGetMediaDurationListener != null)
                {
                    // The length comes from getMediaTimeLenth and is passed on unchanged.
                    mGetMediaDurationListener.mediaDuration(state.getMediaTimeLenth());
                }
                else
                {
                    Log.e(TAG,
                            "OnGetMediaDurationListener is null, DLNAConroller need to set OnGetMediaDurationListener");
                }
            }
            else if (dlnaEvent.getEventHandleType().equals("dlna_get_max_voice"))
            {
                MediaRendererState state = dlnaEvent.getData();
                if (mOnMaxVoiceListener != null)
                {
                    mOnMaxVoiceListener.maxVoice(state.getMaxVolumeValue());
                }
                else
                {
                    Log.e(TAG,
                            "OnMaxVoiceListener is null, DLNAConroller need to set OnMaxVoiceListener");
                }

            }
            else if (dlnaEvent.getEventHandleType().equals("dlna_get_min_voice"))
            {
                MediaRendererState state = dlnaEvent.getData();
                if (mOnMinVoiceListener != null)
                {
                    mOnMinVoiceListener.minVoice(state.getMinVolumeValue());

                }
                else
                {
                    Log.e(TAG,
                            "OnMinVoiceListener is null, DLNAConroller need to set OnMinVoiceListener");
                }
            }
            else if (dlnaEvent.getEventHandleType().equals("dlna_get_mute"))
            {
                MediaRendererState state = dlnaEvent.getData();
                if (mOnGetMuteListener != null)
                {
                    // getIsMute is forwarded as is. The setter on the request side, setMute, also
                    // takes a String.
                    mOnGetMuteListener.mute(state.getIsMute());
                }
                else
                {
                    Log.e(TAG,
                            "OnGetMuteListener is null, DLNAConroller need to set OnGetMuteListener");
                }

            }
            else if (dlnaEvent.getEventHandleType().equals("dlna_get_current_voice"))
            {
                MediaRendererState state = dlnaEvent.getData();
                if (mOnGetCurrentVoiceListener != null)
                {
                    mOnGetCurrentVoiceListener.currentVoice(state.getCurrentVoiceValue());
                }
                else
                {
                    Log.e(TAG,
                            "OnGetCurrentVoiceListener is null, DLNAConroller need to set OnGetCurrentVoiceListener");
                }

            }
            else if (dlnaEvent.getEventHandleType().equals("dlna_get_position_info"))
            {
                MediaRendererState state = dlnaEvent.getData();
                if (mOnGetPostionInfoListener != null)
                {
                    // Forwards whatever getPositionInfo holds; no parsing or conversion happens
                    // here.
                    mOnGetPostionInfoListener.positionInfo(state.getPositionInfo());
                }
                else
                {
                    Log.e(TAG,
                            "OnGetPostionInfoListener is null, DLNAConroller need to set OnGetPostionInfoListener");
                }

            }
        }
    }

    public void pause()
    {
        mDLNAEventDispacher.postPause(TAG + ":pause");
    }

    /**
     * Wraps the item in a fresh state object and posts it. The outcome arrives as a "dlna_play"
     * response to mOnPlayListener.
     */
    public void play(VideoItem resItem)
    {
        final MediaRendererState state = new MediaRendererState();
        state.setResItem(resItem);
        mDLNAEventDispacher.postPlay(state, TAG + ":play");
    }

    /**
     * Safe to call twice for the EventBus part, thanks to the isRegistered check.
     * DlnaHandler.getInstance runs with sAPPContext, which the constructor set.
     */
    public void release()
    {
        if (mEventBus.isRegistered(instance))
        {
            mEventBus.unregister(instance);
        }
        DlnaHandler.getInstance(sAPPContext).release();
        // Clearing the singleton lets the next init create a new controller, register it again and
        // set up DlnaHandler again.
        instance = null;
    }

    /**
     * The pause position is passed as a String and stored unchanged in the state. The result comes
     * back on "dlna_resume".
     */
    public void resume(String pausePosition)
    {
        final MediaRendererState state = new MediaRendererState();
        state.setPausePosition(pausePosition);
        mDLNAEventDispacher.postResume(state, TAG + ":resume");
    }

    /**
     * Like resume, the target position travels as a String. Success comes back on "dlna_seek_to".
     */
    public void seekTo(String seekPosition)
    {
        final MediaRendererState state = new MediaRendererState();
        state.setSeekingPosition(seekPosition);
        mDLNAEventDispacher.postSeekTo(state, TAG + ":seekTo");
    }

    /**
     * Picks the renderer that later commands address. No response branch for this request exists
     * in onEventMainThread.
     */
    public void selectDevice(Device selectedDevice)
    {
        final MediaRendererState state = new MediaRendererState();
        state.setSelectedDevice(selectedDevice);
        mDLNAEventDispacher.postSetSelectedDLNADevice(state, TAG + ":setSelectedDevice");
    }

    public void setGetDeviceListener(DevicesListener mGetDeviceListener)
    {
        this.mGetDeviceListener = mGetDeviceListener;
    }

    public void setGetMediaDurationListener(MediaDurationListener mGetMediaDurationListener)
    {
        this.mGetMediaDurationListener = mGetMediaDurationListener;
    }

    /**
     * The mute value is a String placed in the state's isMute field. The result arrives as
     * "dlna_set_mute".
     */
    public void setMute(String setMuteValue)
    {
        final MediaRendererState state = new MediaRendererState();
        state.setIsMute(setMuteValue);
        mDLNAEventDispacher.postSetMute(state, TAG + ":setMute");
    }

    public void setOnGetCurrentVoiceListener(VoiceListener mOnGetCurrentVoiceListener)
    {
        this.mOnGetCurrentVoiceListener = mOnGetCurrentVoiceListener;
    }

    public void setOnGetMuteListener(MuteListener mOnGetMuteListener)
    {
        this.mOnGetMuteListener = mOnGetMuteListener;
    }

    public void setOnGetPostionInfoListener(PositionInfoListener mOnGetPostionInfoListener)
    {
        this.mOnGetPostionInfoListener = mOnGetPostionInfoListener;
    }

    public void setOnMaxVoiceListener(MaxVoiceListener mOnMaxVoiceListener)
    {
        this.mOnMaxVoiceListener = mOnMaxVoiceListener;
    }

    public void setOnMinVoiceListener(MinVoiceListener mOnMinVoiceListener)
    {
        this.mOnMinVoiceListener = mOnMinVoiceListener;
    }

    public void setOnPauseListener(PauseListener mOnPauseListener)
    {
        this.mOnPauseListener = mOnPauseListener;
    }

    public void setOnPlayListener(PlayListener mOnPlayListener)
    {
        this.mOnPlayListener = mOnPlayListener;
    }

    public void setOnResumeListener(ResumeListener mOnResumeListener)
    {
        this.mOnResumeListener = mOnResumeListener;
    }

    public void setOnSeekListener(SeekListener mOnSeekListener)
    {
        this.mOnSeekListener = mOnSeekListener;
    }

    public void setOnSetMuteListener(SetMuteListener mOnSetMuteListener)
    {
        this.mOnSetMuteListener = mOnSetMuteListener;
    }

    public void setOnSetVoiceListener(SetVoiceListener mOnSetVoiceListener)
    {
        this.mOnSetVoiceListener = mOnSetVoiceListener;

    }

    public void setOnStopListener(StopListener mOnStopListener)
    {
        this.mOnStopListener = mOnStopListener;
    }

    /**
     * The requested volume is stored in the state's current-voice field. The result arrives as
     * "dlna_set_voice" to mOnSetVoiceListener.
     */
    public void setVoice(int setVoice)
    {
        final MediaRendererState state = new MediaRendererState();
        state.setCurrentVoiceValue(setVoice);
        mDLNAEventDispacher.postSetVoice(state, TAG + ":setVoice");
    }

    /**
     * Unlike the other requests, the tag has no TAG prefix.
     */
    public void startDLNAService()
    {
        mDLNAEventDispacher.postStartDLNAService("startDLNAService");
    }

    public void stop()
    {
        mDLNAEventDispacher.postStop(TAG + ":stop");
    }

    public void stopDLNAService()
    {
        mDLNAEventDispacher.postStopDLNAService("stopDLNAService");
    }

    /**
     * The only way to clear the device listener, since clearStateListener skips it.
     */
    public void unRegistGetDeviceListener()
    {
        mGetDeviceListener = null;
    }

}
