/*
 * Shared flags and target for a download thread; isRunning excludes paused.
 */
package com.miralix.android.book.download;

public abstract class DownloadTask extends Thread {
	boolean running;
	boolean paused;
	String url;
	String saveDir;
	String fileName;
	
	public boolean isRunning() {
		return running && !paused;
	}
}
