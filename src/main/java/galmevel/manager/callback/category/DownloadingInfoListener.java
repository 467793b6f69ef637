/*
 * Callback handing over the downloading DownloadEntity items as an ArrayList.
 */
package galmevel.manager.callback.category;

import galmevel.bean.DownloadEntity;

import java.util.ArrayList;

public interface DownloadingInfoListener {
	void onUpdateDownloadingInfo(ArrayList<DownloadEntity> items);
}
