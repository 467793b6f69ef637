/*
 * Drives a UPnP media renderer through its AVTransport and RenderingControl services. Every call
 * looks up the named action with action(), which also fills InstanceID 0 and, for
 * RenderingControl, Channel Master; the caller then sets the action's own inputs and posts it.
 * Setters report whether the post succeeded. Getters post the action and read one output argument,
 * returning null or -1 when the device, service or action is missing or the post fails. play sends
 * the url before Play, and goon seeks before playing.
 */
package galmevel.dlna.impl;

import galmevel.dlna.controller.DlnaController;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.AllowedValueRange;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.StateVariable;

/**
 * Sends the renderer actions through the UPnP control point library.
 */
public class DlnaControllerImpl implements DlnaController {

    private static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RENDERINGCONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    /**
     * Returns null when the device is null, lacks the service, or the service lacks the action, so
     * callers check for null before setting arguments. InstanceID 0 is set on every action;
     * Channel is set only on RenderingControl actions.
     */
    private static Action action(Device device, String serviceType, String name) {
        if (device == null) {
            return null;
        }
        Service service = device.getService(serviceType);
        if (service == null) {
            return null;
        }
        Action action = service.getAction(name);
        if (action != null) {
            action.setArgumentValue("InstanceID", "0");
            if (RENDERINGCONTROL.equals(serviceType)) {
                action.setArgumentValue("Channel", "Master");
            }
        }
        return action;
    }

    /**
     * Treats a missing action as a failed call, which lets one-line methods pass the result of
     * action() straight in.
     */
    private static boolean post(Action action) {
        return action != null && action.postControlAction();
    }

    @Override
    public boolean play(Device device, String url) {
        // The url must be set before Play is sent; if setting it fails, Play is not attempted and
        // false is returned.
        Action setUri = action(device, AVTRANSPORT, "SetAVTransportURI");
        if (setUri == null) {
            return false;
        }
        setUri.setArgumentValue("CurrentURI", url);
        // No metadata is sent; the argument is filled with an empty string rather than left unset.
        setUri.setArgumentValue("CurrentURIMetaData", "");
        if (!setUri.postControlAction()) {
            return false;
        }
        return playAction(device);
    }

    private boolean playAction(Device device) {
        Action play = action(device, AVTRANSPORT, "Play");
        if (play == null) {
            return false;
        }
        // Speed 1 asks for the normal playback rate.
        play.setArgumentValue("Speed", "1");
        return play.postControlAction();
    }

    @Override
    public boolean pause(Device device) {
        return post(action(device, AVTRANSPORT, "Pause"));
    }

    @Override
    public boolean stop(Device device) {
        return post(action(device, AVTRANSPORT, "Stop"));
    }

    @Override
    public boolean goon(Device device, String pausePosition) {
        // Resumes by seeking to the stored position first; && short-circuits, so Play is not sent
        // when the seek fails.
        return seek(device, pausePosition) && playAction(device);
    }

    @Override
    public boolean seek(Device device, String targetPosition) {
        Action seek = action(device, AVTRANSPORT, "Seek");
        if (seek == null) {
            return false;
        }
        // REL_TIME makes the renderer read Target as a time within the current track, such as
        // 00:01:30.
        seek.setArgumentValue("Unit", "REL_TIME");
        seek.setArgumentValue("Target", targetPosition);
        return seek.postControlAction();
    }

    @Override
    public boolean setMute(Device device, String targetValue) {
        Action mute = action(device, RENDERINGCONTROL, "SetMute");
        if (mute == null) {
            return false;
        }
        // targetValue is sent exactly as given; no conversion to another form happens here.
        mute.setArgumentValue("DesiredMute", targetValue);
        return mute.postControlAction();
    }

    @Override
    public String getMute(Device device) {
        return value(action(device, RENDERINGCONTROL, "GetMute"), "CurrentMute");
    }

    @Override
    public boolean setVoice(Device device, int value) {
        Action volume = action(device, RENDERINGCONTROL, "SetVolume");
        if (volume == null) {
            return false;
        }
        // The value is sent as given, with no clamping to the range reported by getMinVolumeValue
        // and getMaxVolumeValue.
        volume.setArgumentValue("DesiredVolume", value);
        return volume.postControlAction();
    }

    @Override
    public int getVoice(Device device) {
        Action volume = action(device, RENDERINGCONTROL, "GetVolume");
        // volume is only dereferenced when post() returned true, which implies it was non-null; -1
        // stands for any failure.
        return post(volume) ? volume.getArgumentIntegerValue("CurrentVolume") : -1;
    }

    @Override
    public int getMinVolumeValue(Device device) {
        // Reads the bound from the device's service description, so no action is posted; -1 when
        // there is no Volume range or the bound is not an integer.
        AllowedValueRange range = volumeRange(device);
        return range == null ? -1 : toInt(range.getMinimum());
    }

    @Override
    public int getMaxVolumeValue(Device device) {
        AllowedValueRange range = volumeRange(device);
        return range == null ? -1 : toInt(range.getMaximum());
    }

    /**
     * Each step yields null if the previous one did, so a device without RenderingControl or
     * without a Volume variable ends in null.
     */
    private static AllowedValueRange volumeRange(Device device) {
        Service service = device == null ? null : device.getService(RENDERINGCONTROL);
        StateVariable volume = service == null ? null : service.getStateVariable("Volume");
        return volume == null ? null : volume.getAllowedValueRange();
    }

    /**
     * Any unparseable bound, including a null one, becomes -1, the same value used for a missing
     * range.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String getMediaDuration(Device device) {
        return value(action(device, AVTRANSPORT, "GetMediaInfo"), "MediaDuration");
    }

    @Override
    public String getPositionInfo(Device device) {
        // RelTime is the current position within the track, returned as the renderer's text.
        return value(action(device, AVTRANSPORT, "GetPositionInfo"), "RelTime");
    }

    @Override
    public String getTransportState(Device device) {
        return value(action(device, AVTRANSPORT, "GetTransportInfo"), "CurrentTransportState");
    }

    /**
     * Posts the action and reads the named output argument; null both when the action is missing
     * and when the post fails, so callers cannot tell the two apart.
     */
    private static String value(Action action, String out) {
        return post(action) ? action.getArgumentValue(out) : null;
    }
}
