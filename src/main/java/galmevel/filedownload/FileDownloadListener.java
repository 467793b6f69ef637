package galmevel.filedownload;

/**
 * Callbacks of one file download task, called on the main thread in this order: pending,
 * connected, progress..., blockComplete, completed; or paused / error (retry before each retry).
 */
public abstract class FileDownloadListener {

    protected abstract void pending(DownloadTask task, int soFarBytes, int totalBytes);

    protected void connected(DownloadTask task, String etag, boolean isContinue, int soFarBytes,
            int totalBytes) {
    }

    protected abstract void progress(DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void blockComplete(DownloadTask task);

    protected void retry(DownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
    }

    protected abstract void completed(DownloadTask task);

    protected abstract void paused(DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void error(DownloadTask task, Throwable e);

    protected abstract void warn(DownloadTask task);
}
