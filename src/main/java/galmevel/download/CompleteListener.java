package galmevel.download;

import galmevel.download.m3u8.TsSegmentInfo;

/**
 * Callback handed a TsSegmentInfo; registered through DownloadManager.addCompleteListener.
 */
public interface CompleteListener {
    public void onResponse(TsSegmentInfo response);
}
