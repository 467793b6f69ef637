/*
 * Tracks the casting state of one video: the known devices, the one currently chosen, its status,
 * a voice value and an optional custom action. Only video items can be attached, which the
 * overridden setter enforces. The one-argument constructor goes through that setter.
 */
package galmevel.bean;

import galmevel.connect.Action;
import galmevel.connect.Device;
import galmevel.connect.model.DeviceStatus;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelCastState extends BaseEntity {

    private Device currentDevice;

    private int currentVoiceValue;

    private DeviceStatus deviceStatus;

    /**
     * Starts as an empty list, so devices can be added without a null check. setDevices replaces
     * the list object itself, and getDevices hands out the live list.
     */
    private List<Device> devices = new ArrayList<Device>();

    private Action customAction;

    public ChannelCastState() {

    }

    public ChannelCastState(VideoItem channel) {
        setResItem(channel);
    }

    public Device getCurrentDevice() {
        return currentDevice;
    }

    public int getCurrentVoiceValue() {
        return currentVoiceValue;
    }

    public Action getCustomAction() {
        return customAction;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public List<Device> getDevices() {
        return devices;
    }

    @Override
    public ResItem getResItem() {
        // Items stored through setResItem are always video items, so this cast holds. With the
        // no-argument constructor nothing is set and null is returned.
        return (VideoItem) super.getResItem();
    }

    public void setCurrentDevice(Device currentDevice) {
        this.currentDevice = currentDevice;
    }

    public void setCurrentVoiceValue(int currentVoiceValue) {
        this.currentVoiceValue = currentVoiceValue;
    }

    public void setCustomAction(Action customAction) {
        this.customAction = customAction;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    @Override
    public void setResItem(ResItem item) {
        // Null also fails the instanceof test, so passing null throws instead of clearing the
        // item.
        if (item instanceof VideoItem) {
            super.setResItem(item);
        } else {
            throw new IllegalArgumentException(
                    "GalmevelResItem should be a NewChannel Object");
        }
    }

}
