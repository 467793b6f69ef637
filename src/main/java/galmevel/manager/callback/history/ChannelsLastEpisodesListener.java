package galmevel.manager.callback.history;

import galmevel.bean.PlayHistoryEntity;

import java.util.ArrayList;

/**
 * Each entry pairs a channel with the last episode watched on it.
 */
public interface ChannelsLastEpisodesListener {
	/** update channels and last watched episodes of users */
	void updateChanelsAndLastEpisodes(ArrayList<PlayHistoryEntity> playHistoryItems);
}
