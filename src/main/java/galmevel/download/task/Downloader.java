package galmevel.download.task;

import galmevel.download.CompleteListener;
import galmevel.download.ErrorListener;
import galmevel.download.DownloadState;
import galmevel.download.ProgressListener;
import galmevel.download.SpeedListener;
import galmevel.download.StateListener;

/**
 * Contract for one download task. It starts, pauses and removes the task, reports progress, speed
 * and state, and registers a listener for each kind of event.
 */
public interface Downloader {
	/**
	 * download the media specified by the {@link VideoItem}
	 */
	public void download();
	
	public int getProgress();
	
	public long getSpeed();
	
	public DownloadState getState();
	
	public String getStoreDir();
	
	/**
	 * pause the downloading task
	 */
	public void pause();
	
	/**
	 * remove {@link VideoItem}'s download file from store dir
	 */
	public void remove();
	/**
	 * set download channel
	 * @param info
	 */
	public void setChannel(DownloadInfo info);
	
	public void setCompleteListener(CompleteListener l);
	
	public void setErrorListener(ErrorListener l);
	
	public void setProgressListener(ProgressListener l);
	
	public void setSpeedListener(SpeedListener l);
	
	public void setStateListener(StateListener l);
}
