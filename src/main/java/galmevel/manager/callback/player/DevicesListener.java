package galmevel.manager.callback.player;

import org.cybergarage.upnp.Device;

import java.util.List;

/**
 * Receives the device list as Device entries.
 */
public interface DevicesListener {
	void devices(List<Device> devices);
}
