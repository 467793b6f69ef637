/*
 * Callback for download queries: a FileItem list for all files, a list by type, or one FileItem.
 */
package galmevel.manager.callback.download;

import galmevel.bean.FileItem;

import java.util.List;

public interface DownloadQueryListener {
	void onQueryAll(List<FileItem> downloadedList);
	void onQueryByType(List<FileItem> downloadingList);
	void onQueryOne(FileItem file);
}
