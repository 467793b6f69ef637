/*
 * Converts device-connection and casting commands into ConnectEvent objects and sends them over
 * the shared event bus via the inherited postEvent. Most methods post REQUEST events, and answers
 * reuse the request's handle type with RESPONSE; for example, postGetCurrentDevice and
 * postResponseCurrentDevice both use "connect_get_current_device". The outcome of a connection is
 * reported by two RESPONSE methods with their own handle types, one for success and one for
 * failure, and a dropped device is announced as an INFO event. Where there is a payload, it is a
 * ChannelCastState set through setData, and every method records the caller's position with
 * setHistory.
 */
package galmevel.event;

import galmevel.bean.ChannelCastState;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.ConnectEvent;

public class ConnectPoster extends EventPoster {
	private static final boolean DEBUG = false;
	private static final String TAG = "e";
	private static volatile ConnectPoster instance;

	private ConnectPoster() {
	}

	/**
	 * Lazily builds one shared ConnectPoster; the second check inside the lock keeps concurrent
	 * first callers from creating two.
	 */
	public static ConnectPoster getInstance() {
		if (instance == null) {
			synchronized (ConnectPoster.class) {
				if (instance == null) {
					instance = new ConnectPoster();
				}
			}
		}
		return instance;
	}

	public void postCloseSearchService(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_close_search");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}

	/**
	 * The target device rides in the ChannelCastState payload; the two connection-outcome methods
	 * carry no payload, so the outcome is given only by their handle types.
	 */
	public void postConnectDevice(ChannelCastState state, String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_connect_device");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setData(state);
		event.setHistory(position);
		postEvent(event);
	}

	/**
	 * The volume query uses the handle type "connect_get_current_voice", shared with
	 * postResponseCurrentVolume, while postSetVoice uses its own "connect_set_voice".
	 */
	public void postCurrentVolume(ChannelCastState state, String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_get_current_voice");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setData(state);
		event.setHistory(position);
		postEvent(event);
	}

	/**
	 * Shares "connect_disconnect" with postInformDeviceedDisconnect; this one is a REQUEST and
	 * that one is INFO, so subscribers must check the event type to tell a command from a notice.
	 */
	public void postDisconnectDevice(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_disconnect");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}

	/**
	 * This is the only handle type here without the "connect_" prefix, so anything matching it has
	 * to use the full string.
	 */
	public void postExecuteCustomAction(ChannelCastState state, String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("execute_custom_action");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setData(state);
		event.setHistory(position);
		postEvent(event);
	}

	public void postExitMedia(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_exit");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}

	/**
	 * A RESPONSE with no request method of the same handle type; the failure is signalled by the
	 * handle type alone.
	 */
	public void postFailedResponseConnectDevice(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_connect_failed");
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setHistory(position);
		postEvent(event);
	}

	public void postGetAvailableDevices(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_get_available_devices");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}

	public void postGetCurrentDevice(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_get_current_device");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}

	public void postGetDeviceStatus(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_get_device_status");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}

	public void postGetLastDevice(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_get_last_device");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}

	/**
	 * Marks the event INFO rather than REQUEST or RESPONSE, and is the only place in this class
	 * that uses INFO.
	 */
	public void postInformDeviceedDisconnect(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_disconnect");
		event.setType(BaseEvent.EventType.INFO);
		event.setHistory(position);
		postEvent(event);
	}

	public void postPlayMedia(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_play");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}

	/**
	 * Each response method passes the found state as data and mirrors its request's handle type,
	 * here the one used by postGetAvailableDevices.
	 */
	public void postResponseAvailableDevices(ChannelCastState state, String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_get_available_devices");
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setData(state);
		event.setHistory(position);
		postEvent(event);
	}

	public void postResponseCurrentDevice(ChannelCastState state, String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_get_current_device");
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setData(state);
		event.setHistory(position);
		postEvent(event);
	}

	public void postResponseCurrentVolume(ChannelCastState state, String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_get_current_voice");
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setData(state);
		event.setHistory(position);
		postEvent(event);
	}

	public void postResponseDeviceStatus(ChannelCastState state, String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_get_device_status");
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setData(state);
		event.setHistory(position);
		postEvent(event);
	}

	public void postResponseLastDevice(ChannelCastState state, String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_get_last_device");
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setData(state);
		event.setHistory(position);
		postEvent(event);
	}

	public void postSearchDevices(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_start_search");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}

	/**
	 * The new volume setting is carried inside the ChannelCastState payload.
	 */
	public void postSetVoice(ChannelCastState state, String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_set_voice");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setData(state);
		event.setHistory(position);
		postEvent(event);
	}

	public void postStartService(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_start_service");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}

	/**
	 * Sets the state as data before setting the type; the order of the setters does not matter
	 * because the event is posted last.
	 */
	public void postStartTransfer(ChannelCastState state, String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_transfer");
		event.setData(state);
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}

	public void postStopService(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_stop_service");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}

	public void postSuccessfulResponseConnectDevice(String position) {
		ConnectEvent event = new ConnectEvent();
		event.setEventHandleType("connect_connect_successful");
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setHistory(position);
		postEvent(event);
	}
}
