package galmevel.event;

import de.greenrobot.event.EventBus;
import galmevel.event.model.BaseEvent;

/**
 * Subclasses build a fresh event, set its handle type and its REQUEST, RESPONSE or INFO type, then
 * pass it to postEvent.
 */
public abstract class EventPoster {

	protected EventBus mEventBus;
	String TAG = EventPoster.class.getSimpleName();

	public EventPoster() {
		mEventBus = EventBus.getDefault();
	}

	/**
	 * Posts the event on the shared event bus.
	 */
	public <E extends BaseEvent> void postEvent(E event) {
		// Every poster sets all fields before calling this and never touches the event afterwards.
		mEventBus.post(event);
	}

	
}
