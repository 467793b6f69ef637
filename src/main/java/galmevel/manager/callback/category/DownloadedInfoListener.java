/*
 * Callback handing over the downloaded DownloadEntity items as an ArrayList.
 */
package galmevel.manager.callback.category;

import galmevel.bean.DownloadEntity;

import java.util.ArrayList;

public interface DownloadedInfoListener {
	void onUpdateDownloadedInfo(ArrayList<DownloadEntity> downloadedItems);
}
