/*
 * Callback reporting a FileItem on progress, completion, pause or error.
 */
package galmevel.manager.callback.download;

import galmevel.bean.FileItem;

public interface DownloadStateListener {
	void onProgress(FileItem file);
	void onComplete(FileItem file);
	void onPause(FileItem file);
	void onError(FileItem file);
}
