package com.miralix.tvgeek.common.http;

/**
 * 下载文件的回调
 */

public interface OnHttpDownloadListener {
    /**
     * 下载开始
     */
    void onDownloadStarted();

    /**
     * 下载完成
     */
    void onDownloadCompleted(String path);

    /**
     * 下载中
     */
    void onUpdateProgress(long progress, long total);

    /**
     * 下载失败
     */
    void onDownloadError(String message);

}
