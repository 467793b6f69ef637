/*
 * Records what is known about a UPnP media renderer while a video is sent to it. This covers the
 * devices found and the one selected, the volume range and current value, the mute state, the
 * transport state, position and length strings, and one success flag for each control action. The
 * devices use the Cyber Garage UPnP Device type rather than the connect package's Device used by
 * the cast state. As in the other playback beans, only a video item can be attached. The class
 * only stores what it is given and sends no commands itself.
 */
package galmevel.bean;

import galmevel.model.ResItem;
import galmevel.model.VideoItem;
import org.cybergarage.upnp.Device;

import java.util.ArrayList;
import java.util.List;

public class MediaRendererState extends BaseEntity {

    /**
     * The mute state is held as a string rather than a boolean, so callers compare text, and it is
     * null until set.
     */
    private String isMute;

    /**
     * Each success flag starts false and changes only through its setter, so false can mean either
     * that the action failed or that no result has been recorded yet.
     */
    private boolean isPauseSuccess;

    private boolean isPlaySuccess;

    private boolean isResumeSuccess;

    private boolean isSeekSuccess;

    private boolean isSetMuteSuccess;

    private boolean isSetVoiceSuccess;

    private boolean isStopSuccess;

    /**
     * The volume bounds and the current value all default to 0, and nothing keeps the current
     * value between the minimum and the maximum.
     */
    private int maxVolumeValue;

    /**
     * Times and positions are kept as strings as received, with no parsing or validation here.
     */
    private String mediaTimeLenth;

    private int minVolumeValue;

    private String pausePosition;

    private String positionInfo;

    private int currentVoiceValue;

    private String seekingPosition;

    private Device selectedDevice;

    private String transportState;

    /**
     * Starts empty so devices can be added at once. setDevices swaps in the caller's list, and
     * getDevices returns the live list rather than a copy.
     */
    private List<Device> devices = new ArrayList<Device>();

    public MediaRendererState() {

    }

    public MediaRendererState(VideoItem channel) {
        setResItem(channel);
    }

    public int getCurrentVoiceValue() {
        return currentVoiceValue;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public String getIsMute() {
        return isMute;
    }

    public int getMaxVolumeValue() {
        return maxVolumeValue;
    }

    public String getMediaTimeLenth() {
        return mediaTimeLenth;
    }

    public int getMinVolumeValue() {
        return minVolumeValue;
    }

    public String getPausePosition() {
        return pausePosition;
    }

    public String getPositionInfo() {
        return positionInfo;
    }

    @Override
    public VideoItem getResItem() {
        // Returns null if no item was set. Otherwise the cast holds, because setResItem accepts
        // only video items.
        return (VideoItem) super.getResItem();
    }

    public String getSeekingPosition() {
        return seekingPosition;
    }

    public Device getSelectedDevice() {
        return selectedDevice;
    }

    public String getTransportState() {
        return transportState;
    }

    public boolean isPauseSuccess() {
        return isPauseSuccess;
    }

    public boolean isPlaySuccess() {
        return isPlaySuccess;
    }

    public boolean isResumeSuccess() {
        return isResumeSuccess;
    }

    public boolean isSeekSuccess() {
        return isSeekSuccess;
    }

    public boolean isSetMuteSuccess() {
        return isSetMuteSuccess;
    }

    public boolean isSetVoiceSuccess() {
        return isSetVoiceSuccess;
    }

    public boolean isStopSuccess() {
        return isStopSuccess;
    }

    public void setCurrentVoiceValue(int currentVoiceValue) {
        this.currentVoiceValue = currentVoiceValue;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public void setIsMute(String isMute) {
        this.isMute = isMute;
    }

    public void setMaxVolumeValue(int maxVolumeValue) {
        this.maxVolumeValue = maxVolumeValue;
    }

    public void setMediaTimeLenth(String mediaTimeLenth) {
        this.mediaTimeLenth = mediaTimeLenth;
    }

    public void setMinVolumeValue(int minVolumeValue) {
        this.minVolumeValue = minVolumeValue;
    }

    public void setPausePosition(String pausePosition) {
        this.pausePosition = pausePosition;
    }

    /**
     * The setters drop the is prefix that the getters keep. For example, setPauseSuccess pairs
     * with isPauseSuccess, and setSetMuteSuccess pairs with isSetMuteSuccess.
     */
    public void setPauseSuccess(boolean isPauseSuccess) {
        this.isPauseSuccess = isPauseSuccess;
    }

    public void setPlaySuccess(boolean isPlaySuccess) {
        this.isPlaySuccess = isPlaySuccess;
    }

    public void setPositionInfo(String positionInfo) {
        this.positionInfo = positionInfo;
    }

    @Override
    public void setResItem(ResItem item) {
        // Null fails instanceof as well, so null throws IllegalArgumentException rather than
        // clearing the item.
        if (item instanceof VideoItem) {
            super.setResItem(item);
        } else {
            throw new IllegalArgumentException(
                    "GalmevelResItem should be a NewChannel Object");
        }
    }

    public void setResumeSuccess(boolean isResumeSuccess) {
        this.isResumeSuccess = isResumeSuccess;
    }

    public void setSeekSuccess(boolean isSeekSuccess) {
        this.isSeekSuccess = isSeekSuccess;
    }

    public void setSeekingPosition(String seekingPosition) {
        this.seekingPosition = seekingPosition;
    }

    public void setSelectedDevice(Device selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    public void setSetMuteSuccess(boolean isSetMuteSuccess) {
        this.isSetMuteSuccess = isSetMuteSuccess;
    }

    public void setSetVoiceSuccess(boolean isSetVoiceSuccess) {
        this.isSetVoiceSuccess = isSetVoiceSuccess;
    }

    public void setStopSuccess(boolean isStopSuccess) {
        this.isStopSuccess = isStopSuccess;
    }

    public void setTransportState(String transportState) {
        this.transportState = transportState;
    }

}
