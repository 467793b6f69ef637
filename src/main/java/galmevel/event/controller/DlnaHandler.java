/*
 * Drives DLNA playback through DlnaManager for DlnaEvent requests. It covers service start and
 * stop, device selection and listing, play, pause, stop, resume, seek, mute and volume, plus
 * several state queries. getInstance registers the new handler on the EventBus, so it receives
 * events as soon as it is created. release unregisters it and drops both the manager and the
 * static instance. Each request first goes to BaseEvent.getUpdatedHistory with TAG and then runs
 * at most one manager call chosen by handle type. Commands that need arguments read them from the
 * MediaRendererState payload.
 */
package galmevel.event.controller;

import android.content.Context;
import galmevel.bean.MediaRendererState;
import galmevel.dlna.DlnaManager;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.DlnaEvent;

public class DlnaHandler extends BaseHandler
{
    private static final String TAG = "g";
    private static final boolean DEBUG = false;
    private static volatile DlnaHandler instance = null;
    private DlnaManager mDLNAManager;

    private DlnaHandler(Context context)
    {
        super(context);
        // The manager is looked up once, here. release is the only place that clears it.
        this.mDLNAManager = DlnaManager.getInstance(context);
    }

    public static DlnaHandler getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DlnaHandler.class)
            {
                // Creation and registration happen together under the class lock, so only one
                // handler is ever registered at a time.
                if (instance == null)
                {
                    instance = new DlnaHandler(context);
                    instance.register();
                }
            }
            return instance;
        }
        return instance;
    }

    public void onEvent(DlnaEvent event)
    {
        // The event and its handle type must be non-null. Events that are not requests are ignored
        // entirely.
        if (event.getType() == BaseEvent.EventType.REQUEST)
        {
            // The history update runs before dispatch, so it applies to every request, including
            // handle types matched by no branch below.
            BaseEvent.getUpdatedHistory(event, TAG);
            if (event.getEventHandleType().equals("dlna_start_dlnaservice"))
            {
                this.mDLNAManager.startDLNAService();
                return;
            }
            if (event.getEventHandleType().equals("dlna_stop_dlnaservice"))
            {
                this.mDLNAManager.stopDLNAService();
                return;
            }
            if (event.getEventHandleType().equals("dlna_set_selected_device"))
            {
                // The MediaRendererState payload must be non-null for set_selected_device, play,
                // resume, seek, set_mute and set_voice. The other types never read it.
                MediaRendererState state = event.getData();
                this.mDLNAManager.setSelectedDevice(state.getSelectedDevice());
                return;
            }
            if (event.getEventHandleType().equals("dlna_get_devices"))
            {
                this.mDLNAManager.getDLNADevices();
                return;
            }
            if (event.getEventHandleType().equals("dlna_play"))
            {
                MediaRendererState state = event.getData();
                this.mDLNAManager.play(state.getResItem());
                return;
            }
            if (event.getEventHandleType().equals("dlna_pause"))
            {
                this.mDLNAManager.pause();
                return;
            }
            if (event.getEventHandleType().equals("dlna_stop"))
            {
                this.mDLNAManager.stop();
                return;
            }
            if (event.getEventHandleType().equals("dlna_resume"))
            {
                MediaRendererState state = event.getData();
                // Resume uses the state's pause position, and seek uses its separate seeking
                // position.
                this.mDLNAManager.resume(state.getPausePosition());
                return;
            }
            if (event.getEventHandleType().equals("dlna_seek_to"))
            {
                MediaRendererState state = event.getData();
                this.mDLNAManager.seek(state.getSeekingPosition());
                return;
            }
            if (event.getEventHandleType().equals("dlna_set_mute"))
            {
                MediaRendererState state = event.getData();
                this.mDLNAManager.setMute(state.getIsMute());
                return;
            }
            if (event.getEventHandleType().equals("dlna_set_voice"))
            {
                MediaRendererState state = event.getData();
                this.mDLNAManager.setVoice(state.getCurrentVoiceValue());
                return;
            }
            if (event.getEventHandleType().equals("dlna_transportstate"))
            {
                // The query branches (transport state, min and max volume, position, duration,
                // mute, current volume) only call the manager. onEvent hands nothing back to
                // whoever posted the event.
                this.mDLNAManager.getTransportState();
                return;
            }
            if (event.getEventHandleType().equals("dlna_get_min_voice"))
            {
                this.mDLNAManager.getMinVolumeValue();
                return;
            }
            if (event.getEventHandleType().equals("dlna_get_max_voice"))
            {
                this.mDLNAManager.getMaxVolumeValue();
                return;
            }
            if (event.getEventHandleType().equals("dlna_get_position_info"))
            {
                this.mDLNAManager.getPositionInfo();
                return;
            }
            if (event.getEventHandleType().equals("dlna_get_media_duration"))
            {
                this.mDLNAManager.getMediaDuration();
                return;
            }
            if (event.getEventHandleType().equals("dlna_get_mute"))
            {
                this.mDLNAManager.getMute();
                return;
            }
            if (event.getEventHandleType().equals("dlna_get_current_voice"))
            {
                // As the last test in the chain, this branch needs no return.
                this.mDLNAManager.getVoice();
            }
        }
    }

    

    /**
     * Requires a live instance, since it is dereferenced directly. The handler is unregistered
     * before its manager is cleared, so no further events reach it.
     */
    public void release()
    {
        instance.unregister();
        this.mDLNAManager = null;
        instance= null;
    }
}
