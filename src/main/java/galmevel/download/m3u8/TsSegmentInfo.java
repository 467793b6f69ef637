/*
 * Holds one segment's URL, index, bytes, channel and request timing; M3u8Downloader fills one
 * shared instance per segment and reads its average speed.
 */
package galmevel.download.m3u8;

import galmevel.model.VideoItem;

public class TsSegmentInfo {
	private long startTime;
	private long endTime;
	private long avgSpeed;
	private int indexTS;
	private String url;
	private byte[] data;
	private VideoItem channel;
	
	public TsSegmentInfo(){}
	
	public TsSegmentInfo(VideoItem channel){
		this.channel = channel;
	}
	
	/**
	 * Speed in KB/s is bytes * 1000 / (ms * 1024), for example 512000 bytes in 500 ms gives 1000.
	 * It is recomputed only when the end time is after the start time and data is set; otherwise
	 * the last value, initially 0, is returned.
	 */
	public long getAvgSpeed() {
//		单位: KB/s
		if (startTime < endTime && data != null) {
			long diff = endTime-startTime;
			avgSpeed = (1000L*data.length)/(diff*1024);
		}
		return avgSpeed;
	}
	
	public VideoItem getChannel() {
		return channel;
	}
	
	public byte[] getData() {
		return data;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getIndexTS() {
		return indexTS;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getUrl() {
		return url;
	}

	public void setChannel(VideoItem channel) {
		this.channel = channel;
	}
	
	public void setData(byte[] data) {
		this.data = data;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setIndexTS(int indexTS) {
		this.indexTS = indexTS;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
}
