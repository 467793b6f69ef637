/*
 * Event for device-connection traffic. Its handle-type constants cover service start and stop,
 * device search, connecting, transfer, volume and status, plus success and failure outcomes. The
 * payload is a single ChannelCastState, and the Context constructor lets a sender attach a Context
 * through BaseEvent's soft reference.
 */
package galmevel.event.model;

import android.content.Context;

import galmevel.bean.ChannelCastState;

public class ConnectEvent extends BaseEvent {
	public ConnectEvent() {
		super();
	}

	public ConnectEvent(Context context) {
		super(context);
	}

	public static final String CONNECT_PLAY = "connect_play";
	public static final String CONNECT_DISCONNECT = "connect_disconnect";
	public static final String CONNECT_EXIT = "connect_exit";
	public static final String CONNECT_SET_VOICE = "connect_set_voice";
	public static final String CONNECT_GET_CURRENT_VOICE = "connect_get_current_voice";
	public static final String CONNECT_STOP_SERVICE = "connect_stop_service";
	public static final String CONNECT_GET_AVAILABLE_DEVICES = "connect_get_available_devices";
	public static final String CONNECT_CLOSE_SEARCH = "connect_close_search";
	public static final String CONNECT_START_SEARCH = "connect_start_search";
	public static final String CONNECT_GET_CURRENT_DEVICE = "connect_get_current_device";
	public static final String CONNECT_GET_LAST_DEVICE = "connect_get_last_device";
	public static final String CONNECT_CONNECT_DEVICE = "connect_connect_device";
	public static final String CONNECT_TRANSFER = "connect_transfer";
	/**
	 * Its value lacks the "connect_" prefix that the other constants share.
	 */
	public static final String EXECUTE_CUSTOM_ACTION = "execute_custom_action";
	public static final String CONNECT_START_SERVICE = "connect_start_service";
	/**
	 * These two name outcomes rather than requests.
	 */
	public static final String CONNECT_CONNECT_SUCCESSFUL = "connect_connect_successful";
	public static final String CONNECT_CONNECT_FAILED = "connect_connect_failed";
	public static final String CONNECT_GET_DEVICESTATUS = "connect_get_device_status";
	private ChannelCastState data;

	public ChannelCastState getData() {
		return data;
	}

	public void setData(ChannelCastState data) {
		this.data = data;
	}
}
