/*
 * Builds PlayerEvent objects for player control and status and posts each one through the
 * inherited postEvent from a single shared instance. Handle types starting with "action_" go out
 * as REQUEST and those starting with "info_" as INFO, except postCurrentChannelInfo, whose type
 * the caller picks. Each method records the caller's history trail. Only current-channel,
 * enter-UI, seek, the data variant of start and the start and exit info posts attach a
 * PlaybackEntity, and only postEnterPlayerUI attaches a Context.
 */
package galmevel.event;

import android.content.Context;

import galmevel.bean.PlaybackEntity;
import galmevel.event.model.BaseEvent.EventType;
import galmevel.event.model.PlayerEvent;

public class PlayerEventPoster extends EventPoster {
	private static final boolean DEBUG = false;
	/**
	 * Volatile for the same double-checked lazy initialisation as the other posters, so no thread
	 * sees a half-built instance.
	 */
	private static volatile PlayerEventPoster mInstance;

	private PlayerEventPoster() {
		super();
	}

	public static PlayerEventPoster getInstance() {

		// Outer check skips locking once created; inner check keeps two racing threads from
		// building two instances.
		if (mInstance == null) {
			synchronized (PlayerEventPoster.class) {
				if (mInstance == null) {
					mInstance = new PlayerEventPoster();
				}
			}
		}

		return mInstance;
	}

	// not wifi play video
	public void onWifiPlayVideo(String history) {
		// Carries no payload; the handle type alone identifies the request.
		PlayerEvent playerEvent = new PlayerEvent();
		playerEvent.setEventHandleType("action_no_wifi_play");
		playerEvent.setType(EventType.REQUEST);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

	/**
	 * post information: current play channel information
	 * 
	 * @param data
	 */
	public void postCurrentChannelInfo(PlaybackEntity data, String history,
			EventType eventType) {
		PlayerEvent playerEvent = new PlayerEvent();
		playerEvent.setEventHandleType("info_current_channel");
		// Because the EventType comes from the caller, the same channel info can be sent as a
		// request, a response or an info notice depending on the call site.
		playerEvent.setType(eventType);
		playerEvent.setData(data);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

	/**
	 * enter player UI
	 */
	public void postEnterPlayerUI(PlaybackEntity data, String history,
			Context context) {
		// The Context is kept only through BaseEvent's SoftReference, so a receiver calling
		// getContext may still get null if it was cleared.
		PlayerEvent playerEvent = new PlayerEvent(context);
		playerEvent.setEventHandleType("action_open_ui");
		playerEvent.setData(data);
		playerEvent.setType(EventType.REQUEST);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

	public void postExitPlayerUI(String history) {
		PlayerEvent playerEvent = new PlayerEvent();
		playerEvent.setEventHandleType("action_exit_ui");
		playerEvent.setType(EventType.REQUEST);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

	public void postPlayerExitInfo(PlaybackEntity data, String history) {

		PlayerEvent playerEvent = new PlayerEvent();
		playerEvent.setEventHandleType("info_player_exit");
		// INFO rather than REQUEST: this reports the exit together with its PlaybackEntity instead
		// of asking for an action.
		playerEvent.setType(EventType.INFO);
		playerEvent.setData(data);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

	public void postPlayerLocked(String history) {
		PlayerEvent playerEvent = new PlayerEvent();
		// Locked and unlocked are paired INFO notices that carry no payload.
		playerEvent.setEventHandleType("info_player_locked");
		playerEvent.setType(EventType.INFO);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

	public void postPlayerPauseOrPlay(String history) {

		PlayerEvent playerEvent = new PlayerEvent();
		playerEvent.setEventHandleType("action_pause_or_play");
		playerEvent.setType(EventType.REQUEST);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

	public void postPlayerRealPlayTime(String history) {
		PlayerEvent playerEvent = new PlayerEvent();
		// Only the request is posted here; no response method exists in this poster.
		playerEvent.setEventHandleType("action_query_real_play_time");
		playerEvent.setType(EventType.REQUEST);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

	public void postPlayerSeek(PlaybackEntity data, String history) {

		PlayerEvent playerEvent = new PlayerEvent();
		playerEvent.setEventHandleType("action_player_seek");
		playerEvent.setType(EventType.REQUEST);
		playerEvent.setHistory(history);
		playerEvent.setData(data);
		postEvent(playerEvent);
	}

	public void postPlayerShowControllerUI(String history) {

		PlayerEvent playerEvent = new PlayerEvent();
		playerEvent.setEventHandleType("action_show_controller_ui");
		playerEvent.setType(EventType.REQUEST);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

	/**
	 * post start play player by arguments
	 * 
	 * @param data
	 */
	public void postPlayerStart(PlaybackEntity data, String history) {

		PlayerEvent playerEvent = new PlayerEvent();
		playerEvent.setData(data);
		playerEvent.setEventHandleType("action_player_start");
		playerEvent.setType(EventType.REQUEST);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

	/**
	 * post start play player just now default channel arguments
	 */
	public void postPlayerStart(String history) {

		PlayerEvent playerEvent = new PlayerEvent();
		// Same handle type as the overload above but data stays null, so receivers of
		// "action_player_start" must handle a start with no PlaybackEntity.
		playerEvent.setEventHandleType("action_player_start");
		playerEvent.setType(EventType.REQUEST);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

	public void postPlayerStartInfo(PlaybackEntity data, String history) {
		PlayerEvent playerEvent = new PlayerEvent();
		playerEvent.setEventHandleType("info_player_start");
		playerEvent.setType(EventType.INFO);
		playerEvent.setData(data);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

	public void postPlayerStop(String history) {

		PlayerEvent playerEvent = new PlayerEvent();
		playerEvent.setEventHandleType("action_player_stop");
		playerEvent.setType(EventType.REQUEST);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

	public void postPlayerUnlocked(String history) {
		PlayerEvent playerEvent = new PlayerEvent();
		playerEvent.setEventHandleType("info_player_unlocked");
		playerEvent.setType(EventType.INFO);
		playerEvent.setHistory(history);
		postEvent(playerEvent);
	}

}
