package galmevel.manager.callback.history;

import galmevel.bean.PlayHistoryEntity;

import java.util.ArrayList;

/**
 * Receives the play-history entries of one series.
 */
public interface OneSeriesItemsListener {
	/** update play items of one series */
	void updateOneSeriesItems(ArrayList<PlayHistoryEntity> playHistoryItems);
}
