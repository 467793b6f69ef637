/*
 * Carries the arguments of one analytics call from a posted event to the tracker; the receiver
 * reads only the fields that the event's handle type needs. Event calls use the event id with the
 * attribute map, start, end and append calls also pass the flag, and error reports use either the
 * exception with its thread name or the description alone.
 */
package com.calbedex.dopoolanalytics.eventbus.entity;

import java.util.Map;

public class AnalyticsEntity extends BaseEntity {

	private String appkey;
	private String eventId;
	private String description;
	/**
	 * When this is null, the receiver reports the description as a plain error instead of an
	 * exception.
	 */
	private Throwable exception;
	/**
	 * Passed unchanged with the event id for start, end and append-attributes calls.
	 */
	private String flag;
	private String previousVersion;
	private String threadName;
	private Map<String, String> mAttributes;

	public String getAppkey() {
		return appkey;
	}

	public String getDescription() {
		return description;
	}

	public String getEventId() {
		return eventId;
	}

	public Throwable getException() {
		return exception;
	}

	public String getFlag() {
		return flag;
	}

	public String getPreviousVersion() {
		return previousVersion;
	}

	public String getThreadName() {
		return threadName;
	}


	public Map<String, String> getmAttributes() {
		return mAttributes;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setPreviousVersion(String previousVersion) {
		this.previousVersion = previousVersion;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public void setmAttributes(Map<String, String> mAttributes) {
		this.mAttributes = mAttributes;
	}

}
