/*
 * Event type for the player. It carries a PlaybackEntity payload and string constants grouped by
 * the INFO_ and ACTION_ prefixes, which senders and receivers compare against the event's handle
 * type.
 */
package galmevel.event.model;

import android.content.Context;
import galmevel.bean.PlaybackEntity;

public class PlayerEvent extends BaseEvent {
    private PlaybackEntity data;
    public static final String INFO_PLAYER_EXIT = "info_player_exit";
    public static final String INFO_PLAYER_START = "info_player_start";
    public static final String INFO_PLAYER_MODE_CHANGE = "info_player_mode_change";
    public static final String INFO_PLAYER_LOCKED = "info_player_locked";
    public static final String INFO_PLAYER_UNLOCKED = "info_player_unlocked";
    public static final String ACTION_SHOW_CONTROLLER_UI = "action_show_controller_ui";
    public static final String ACTION_PAUSE_OR_PLAY = "action_pause_or_play";
    public static final String ACTION_OPEN_UI ="action_open_ui";
    public static final String ACTION_EXIT_UI ="action_exit_ui";
    public static final String ACTION_PLAYER_STOP = "action_player_stop";
    public static final String ACTION_PLAYER_START = "action_player_start";
    /**
     * The constant name and its value differ. Receivers match on the value "action_no_wifi_play".
     */
    public static final String ACTION_ONWIFI_PLAY = "action_no_wifi_play";
    public static final String ACTION_PLAYER_SEEK = "action_player_seek";
    public static final String ACTION_QUERY_REAL_PLAY_TIME = "action_query_real_play_time";
    public static final String INFO_CURRENT_CHANNEL = "info_current_channel";

    /**
     * Uses BaseEvent's no-argument constructor. The other constructor forwards the Context to
     * BaseEvent.
     */
    public PlayerEvent() {

    }

    public PlayerEvent(Context ctx) {
        super(ctx);
    }

    public PlaybackEntity getData() {
        return data;
    }

    /**
     * Keeps the given reference; no copy or null check is made.
     */
    public void setData(PlaybackEntity data) {
        this.data = data;
    }

}
