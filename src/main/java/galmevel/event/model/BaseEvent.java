/*
 * Common base for every event: it holds the EventType, the handle-type string, a destination and
 * the history trail, plus an optional Context kept through a SoftReference.
 */
package galmevel.event.model;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BaseEvent {
	private EventType mType;
	private String mEventHandleType;
	/**
	 * Soft, so the event does not keep a Context alive; it stays null when the no-arg constructor
	 * is used.
	 */
	private SoftReference<Context> mContextReference;
	private String destination;
	private String history;

	public BaseEvent() {

	}

	public BaseEvent(Context context) {
		this.mContextReference = new SoftReference<Context>(context);
	}

	public static enum EventType {
		REQUEST, RESPONSE, INFO
	}

	/**
	 * Example: an event whose history is "A", with history "B", gives "A->B"; if the event's
	 * history is null the result is "null->B".
	 */
	public static String getUpdatedHistory(BaseEvent baseEvent, String history) {
		return baseEvent.getHistory() + "->" + history;
	}

	public Context getContext() {
		// Returns null both when no Context was given and when the reference has been cleared.
		if (mContextReference != null && mContextReference.get() != null) {
			return mContextReference.get();
		} else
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

	public void setEventHandleType(String eventHandleType) {
		mEventHandleType = eventHandleType;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public void setType(EventType type) {
		mType = type;
	}

}
