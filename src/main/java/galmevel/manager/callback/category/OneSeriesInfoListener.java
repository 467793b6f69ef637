/*
 * Callback handing over the DownloadEntity items of one series as an ArrayList.
 */
package galmevel.manager.callback.category;

import galmevel.bean.DownloadEntity;

import java.util.ArrayList;

public interface OneSeriesInfoListener {
	void updateOneSeriesInfoListener(ArrayList<DownloadEntity> items);
}
