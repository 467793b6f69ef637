package galmevel.event;

import c.a.a.c_2;
import galmevel.event.model.BaseEvent;

/**
 * Subclasses build a fresh event, set its handle type and its REQUEST, RESPONSE or INFO type, then
 * pass it to postEvent.
 */
public abstract class EventPoster {

	protected c_2 mEventBus;
	String TAG = EventPoster.class.getSimpleName();

	public EventPoster() {
		mEventBus = c_2.a();
	}

	/**
	 * Posts the event on the shared event bus.
	 */
	public <E extends BaseEvent> void postEvent(E event) {
		// Every poster sets all fields before calling this and never touches the event afterwards.
		mEventBus.d(event);
	}

	
}
