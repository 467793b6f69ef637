package galmevel.download;

import galmevel.download.task.DownloadResponse;

/**
 * Callback handed a DownloadResponse; registered through DownloadManager.addCompleteListener.
 */
public interface CompleteListener {
    public void onResponse(DownloadResponse response);
}
