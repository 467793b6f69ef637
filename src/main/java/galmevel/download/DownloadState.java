package galmevel.download;

/**
 * State during download, 
 * <li>{@linkplain DownloadState#Idle}the idle state</li>
 * <li>{@linkplain DownloadState#Downloading} when downloading</li>
 * <li>{@linkplain DownloadState#Pause}when pause </li>
 * <li>{@linkplain DownloadState#Complete} when download complete</li>
 * <li>{@linkplain DownloadState#Error}when download error</li>
 */
public enum DownloadState {
    /**
     * The database keeps its own _state codes, 0 on insert and 1 once downloaded, not these
     * ordinals.
     */
    Idle, /* 空闲可下载 */
    Downloading, /* 下载中 */
    Pause, /* 暂停 */
    Complete, /* 下载完成 */
    Error
    /* 出错 */
}
