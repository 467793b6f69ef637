/*
 * Event for DLNA media-renderer control, with one MediaRendererState as its payload. Its
 * handle-type constants cover the service, playback, seeking, volume and mute, device lists and
 * selection, and renderer state queries. Either constructor may be used; the Context one stores
 * its argument through BaseEvent's soft reference.
 */
package galmevel.event.model;

import android.content.Context;

import galmevel.bean.MediaRendererState;

public class DlnaEvent extends BaseEvent {

	public static final String DLNA_START_DLNASERVICE = "dlna_start_dlnaservice";
	public static final String DLNA_STOP_DLNASERVICE = "dlna_stop_dlnaservice";
	public static final String DLNA_PAUSE = "dlna_pause";
	/**
	 * The constant name and its value spell resume differently; "dlna_resume" is what receivers
	 * compare against.
	 */
	public static final String DLNA_REUME = "dlna_resume";
	public static final String DLNA_SET_VOICE = "dlna_set_voice";
	public static final String DLNA_PLAY = "dlna_play";
	public static final String DLNA_STOP = "dlna_stop";
	public static final String DLNA_GET_MAX_VOICE = "dlna_get_max_voice";
	public static final String DLNA_GET_MIN_VOICE = "dlna_get_min_voice";
	public static final String DLNA_SET_MUTE = "dlna_set_mute";
	public static final String DLNA_GET_MUTE = "dlna_get_mute";
	public static final String DLNA_DEVICE_IS_ADDED = "dlna_device_is_added";
	public static final String DLNA_GET_POSITION_INFO = "dlna_get_position_info";
	public static final String DLNA_GET_DEVICES = "dlna_get_devices";
	public static final String DLNA_SEEK_TO = "dlna_seek_to";
	public static final String DLNA_GET_SELECTED_DEVICE = "dlna_get_selected_device";
	public static final String DLNA_SET_SELECTED_DEVICE = "dlna_set_selected_device";
	public static final String DLNA_GET_MEDIA_DURATION = "dlna_get_media_duration";
	public static final String DLNA_GET_CURRENT_VOICE = "dlna_get_current_voice";
	/**
	 * The value drops the "get" that the constant name has.
	 */
	public static final String DLNA_GET_TRANSPORTSTATE = "dlna_transportstate";
	/**
	 * A single payload slot for both commands and answers, null until set.
	 */
	private MediaRendererState data;

	public DlnaEvent() {
		super();
	}

	public DlnaEvent(Context context) {
		super(context);
	}

	/**
	 * @return the data
	 */
	public MediaRendererState getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(MediaRendererState data) {
		this.data = data;
	}
}
