/*
 * Holds the state of one playback of a video item: its origin, whether it resumes, the player
 * state, seek and real play time, and position, percentage and total time. Percentage, current
 * time and total time are stored only when the item is VOD, so for other items they stay 0. The
 * string constants are keys for bundle extras.
 */
package galmevel.bean;

import galmevel.model.ResItem;
import galmevel.model.VideoItem;

public class PlaybackEntity extends BaseEntity {

    public static final String BUNDLE_EXTRA_KEY_CHANNEL = "bundle_extra_key_channel";

    public static final String BUNDLE_EXTRA_KEY_CHANNEL_IS_RESUMING = "bundle_extra_key_channel_is_resuming";

    public static final String BUNDLE_EXTRA_KEY_CHANNEL_ORIGIN = "bundle_extra_key_channel_origin";

    public static final String BUNDLE_EXTRA_KEY_CHANNEL_RESUMING_PERCETAGE = "bundle_extra_key_channel_resuming_percentage";

    private int channelPercentage;

    private int channelPosition;

    private int currentTime;

    /**
     * A new entry is not resuming and has the NORMAL origin until told otherwise.
     */
    private boolean isResume = false;

    private PlaybackOrigin origin = PlaybackOrigin.NORMAL;

    /**
     * Null until setPlayerStatus is called, since there is no default state.
     */
    private PlayerState playerStatus;

    private int realPlayTime;

    private int seekTime;

    private int totalTime;

    /**
     * NORMAL is the default, set in the origin field's initialiser.
     */
    public enum PlaybackOrigin {

        NORMAL, PLAYHISTORY, DOWNLOAD

    }

    public enum PlayerState {
        PLAYING, PAUSE, STOP
    }

    public PlaybackEntity(VideoItem channel) {
        setResItem(channel);
    }

    public int getChannelPercentage() {
        return channelPercentage;
    }

    public int getChannelPosition() {
        return channelPosition;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public PlaybackOrigin getOrigin() {
        return origin;
    }

    public PlayerState getPlayerStatus() {
        return playerStatus;
    }

    public int getRealPlayTime() {
        return realPlayTime;
    }

    @Override
    public VideoItem getResItem() {
        return (VideoItem) super.getResItem();
    }

    public int getSeekTime() {
        return seekTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public boolean isResume() {
        return isResume;
    }

    public void setChannelPercentage(int channelPercentage) {
        // Ignores the value for a non-VOD item, so setChannelPercentage(40) on such an item leaves
        // 0. It reads the attached item first, which the constructor guarantees.
        if (getResItem().isVOD()) {
            this.channelPercentage = channelPercentage;
        }
    }

    public void setChannelPosition(int channelPosition) {
        this.channelPosition = channelPosition;
    }

    public void setCurrentTime(int currentTime) {
        if (getResItem().isVOD()) {
            this.currentTime = currentTime;
        }
    }

    public void setIsResume(boolean isResume) {
        this.isResume = isResume;
    }

    public void setOrigin(PlaybackOrigin origin) {
        this.origin = origin;
    }

    public void setPlayerStatus(PlayerState playerStatus) {
        this.playerStatus = playerStatus;
    }

    public void setRealPlayTime(int realPlayTime) {
        this.realPlayTime = realPlayTime;
    }

    @Override
    public void setResItem(ResItem item) {
        // Null fails instanceof too, so the constructor throws for a null or non-video item, and
        // the VOD checks in the setters always find an item.
        if (item instanceof VideoItem) {
            super.setResItem(item);
        } else {
            throw new IllegalArgumentException(
                    "GalmevelResItem should be a NewChannel Object");
        }
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public void setTotalTime(int totalTime) {
        // Uses the same VOD guard as percentage and current time. Seek time and real play time
        // have no such guard.
        if (getResItem().isVOD()) {
            this.totalTime = totalTime;
        }
    }

}
