/*
 * Callback that receives the play history entries as an ArrayList of PlayHistoryEntity.
 */
package galmevel.manager.callback.history;

import galmevel.bean.PlayHistoryEntity;

import java.util.ArrayList;

public interface HistoryItemsListener {
	/** update history items  */
	void updateAllHistoryItems(ArrayList<PlayHistoryEntity> playHistoryItems);
}
