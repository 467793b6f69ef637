/*
 * Describes one download: a required VideoItem plus store directory, length, update time, type and
 * the Downloader handling it. Equality and hash code depend only on the channel, so two infos for
 * the same channel are equal and name the same saved playlist file.
 */
package galmevel.download.task;

import galmevel.model.VideoItem;

public class DownloadInfo {
	public static final int INFO_TYPE_DOWNLOADING = 0;
	public static final int INFO_TYPE_DOWNLOADED = 1;
	
	private long length;
	private long updatedDate;
	/**
	 * Final and never null, since the constructor throws when no channel is given.
	 */
	private final VideoItem channel;
	private String absStoreDirPath;
	/** the channel type, downloading or downloaded*/
	private int type = INFO_TYPE_DOWNLOADING;
	
	private Downloader downloader;
	
	public DownloadInfo(VideoItem channel) {
		if (channel == null) {
			throw new IllegalStateException("channel is null");
		}
		this.channel = channel;
	}
	
	public DownloadInfo(VideoItem channel,int type){
		this(channel);
		setType(type);
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DownloadInfo)) {
			return false;
		}
		return channel.equals(((DownloadInfo) o).channel);
	}
	
	public String getAbsoluteStoreDirPath() {
		return absStoreDirPath;
	}

	public VideoItem getChannel() {
		return channel;
	}

	public Downloader getDownloader() {
		return downloader;
	}

	public long getLength() {
		return length;
	}
	
	public int getType() {
		return type;
	}

	public long getUpdatedDate() {
		return updatedDate;
	}
	
	@Override
	public int hashCode() {
		return channel.hashCode();
	}

	public void setAbsoluteStoreDirPath(String absStoreDirPath) {
		this.absStoreDirPath = absStoreDirPath;
	}

	public void setDownloader(Downloader downloader) {
		this.downloader = downloader;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public void setType(int type) {
		// Only INFO_TYPE_DOWNLOADING (0) and INFO_TYPE_DOWNLOADED (1) are accepted; any other
		// value throws and leaves the type unchanged.
		if (type < INFO_TYPE_DOWNLOADING || type > INFO_TYPE_DOWNLOADED) {
			throw new IllegalArgumentException("type can only be " + INFO_TYPE_DOWNLOADING + " or " + INFO_TYPE_DOWNLOADED);
		}
		this.type = type;
	}

	public void setUpdatedDate(long date) {
		this.updatedDate = date;
	}
	
}
