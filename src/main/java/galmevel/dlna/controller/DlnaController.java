package galmevel.dlna.controller;

import org.cybergarage.upnp.Device;

/**
 * The UPnP AVTransport and RenderingControl actions DlnaManager sends to a media renderer. Each
 * call blocks until the renderer answers; a null device or a failed action gives false, null or -1.
 */
public interface DlnaController {

    boolean play(Device device, String url);

    boolean pause(Device device);

    boolean stop(Device device);

    /** Seeks to the pause position (h:mm:ss) and plays on. */
    boolean goon(Device device, String pausePosition);

    boolean seek(Device device, String targetPosition);

    boolean setMute(Device device, String targetValue);

    String getMute(Device device);

    boolean setVoice(Device device, int value);

    int getVoice(Device device);

    int getMinVolumeValue(Device device);

    int getMaxVolumeValue(Device device);

    String getMediaDuration(Device device);

    String getPositionInfo(Device device);

    String getTransportState(Device device);
}
