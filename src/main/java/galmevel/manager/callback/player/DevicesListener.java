package galmevel.manager.callback.player;

import org.a.d.f_2;

import java.util.List;

/**
 * Receives the device list as f_2 entries.
 */
public interface DevicesListener {
	void devices(List<f_2> devices);
}
