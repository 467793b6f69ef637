/*
 * Builds DLNA control events and passes each one to the inherited postEvent. Every method creates
 * a new DlnaEvent, sets a fixed handle-type string and records the caller's parent as history.
 * Commands that need device or playback state also attach a MediaRendererState as data. Most
 * methods post REQUEST events. postObtainDLNADevices lets the caller choose the type, and
 * postUpdateDLNAInfo posts RESPONSE events under a handle type the caller supplies. The single
 * instance is created lazily with double-checked locking.
 */
package galmevel.event;

import galmevel.bean.MediaRendererState;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.DlnaEvent;

public class DlnaPoster extends EventPoster {

    private static final String TAG = "g";
    private static final boolean DEBUG = false;
    /**
     * Volatile, so the unlocked read in getInstance sees a completely built instance once the
     * reference is set.
     */
    private static volatile DlnaPoster instance;

    private DlnaPoster() {
    }

    public static DlnaPoster getInstance() {
        if (instance == null) {
            synchronized (DlnaPoster.class) {
                // The second null test under the lock stops two racing threads from each creating
                // an instance.
                if (instance == null) {
                    instance = new DlnaPoster();
                }
            }
        }

        return instance;
    }

    /**
     * Query commands such as this one carry no data; only the handle type and history describe
     * them.
     */
    public void postCurrentVolume(String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_get_current_voice");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * The fields are set in a different order here. This has no effect, because all of them are
     * set before postEvent.
     */
    public void postDeviceIsAdded(String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setHistory(parent);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setEventHandleType("dlna_device_is_added");
        postEvent(event);
    }

    public void postGetMediaDuration(String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_get_media_duration");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postGetMute(String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_get_mute");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postGetPositionInfo(String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_get_position_info");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postMaxVolumeValue(String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_get_max_voice");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postMinVolumeValue(String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_get_min_voice");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * The type comes from the caller, so dlna_get_devices can be posted either as a request or as
     * a reply that carries device state in data.
     */
    public void postObtainDLNADevices(MediaRendererState state, BaseEvent.EventType type, String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_get_devices");
        event.setType(type);
        event.setHistory(parent);
        event.setData(state);
        postEvent(event);
    }

    public void postPause(String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_pause");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * Play attaches state as data, as do the resume, seek, set-mute, device-selection and
     * volume-setting methods below. Pause and stop send no data.
     */
    public void postPlay(MediaRendererState state, String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_play");
        event.setData(state);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postResume(MediaRendererState state, String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_resume");
        event.setData(state);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postSeekTo(MediaRendererState state, String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_seek_to");
        event.setData(state);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postSetMute(MediaRendererState state, String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_set_mute");
        event.setData(state);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postSetSelectedDLNADevice(MediaRendererState state, String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_set_selected_device");
        event.setData(state);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postSetVoice(MediaRendererState state, String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_set_voice");
        event.setData(state);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * Starting and stopping the DLNA service use separate handle types and carry no data.
     */
    public void postStartDLNAService(String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_start_dlnaservice");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postStop(String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_stop");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postStopDLNAService(String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_stop_dlnaservice");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * Transport-state query, sent as a REQUEST without data.
     */
    public void postTransportState(String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType("dlna_transportstate");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * The handle type comes from eventType, so any string can be used, for example a request's own
     * dlna_get_mute. The event is always marked RESPONSE and carries state as data.
     */
    public void postUpdateDLNAInfo(MediaRendererState state, String eventType, String parent) {
        DlnaEvent event = new DlnaEvent();
        event.setEventHandleType(eventType);
        event.setData(state);
        event.setType(BaseEvent.EventType.RESPONSE);
        event.setHistory(parent);
        postEvent(event);
    }

}
