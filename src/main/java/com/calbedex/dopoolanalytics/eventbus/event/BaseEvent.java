/*
 * Base for events posted on the event bus: it holds the event type, an optional context, a
 * destination, a handle type and a history string.
 */
package com.calbedex.dopoolanalytics.eventbus.event;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BaseEvent {

	private EventType mType;
	/**
	 * Held softly so that a pending event does not keep a context from being collected.
	 */
	private SoftReference<Context> mContextReference;
	private String destination;
	private String history;
	private String mEventHandleType;

	public BaseEvent() {
		super();
	}

	public BaseEvent(Context context) {
		mContextReference = new SoftReference<Context>(context);
	}

	/**
	 * Joins the event's history and the new step with "->": history "A" and step "B" give "A->B".
	 */
	public static String getUpdatedHistory(BaseEvent event, String history) {
		return event.getHistory() + "->" + history;
	}

	public Context getContext() {
		// Returns null both when the no-argument constructor left no reference and when the
		// context has already been collected.
		if (mContextReference != null && mContextReference.get() != null)
			return mContextReference.get();
		else
			return null;
	}

	public String getDestination() {
		return destination;
	}

	public String getEventHandleType() {
		return mEventHandleType;
	}

	public String getHistory() {
		return history;
	}

	public EventType getType() {
		return mType;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setEventHandleType(String type) {
		this.mEventHandleType = type;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public void setType(EventType mType) {
		this.mType = mType;
	}

}
