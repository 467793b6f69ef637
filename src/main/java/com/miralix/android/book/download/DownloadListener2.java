/*
 * Callbacks for one download, each naming the task by its key.
 */
package com.miralix.android.book.download;

public interface DownloadListener2 {
	void onProgress(String taskKey,float progress);
	void onComplete(String taskKey);
	void onError(String taskKey);
}
