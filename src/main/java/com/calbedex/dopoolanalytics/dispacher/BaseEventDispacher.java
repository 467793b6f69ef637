/*
 * Captures the default EventBus when a subclass is constructed and forwards any BaseEvent subtype
 * to it through postEvent.
 */
package com.calbedex.dopoolanalytics.dispacher;

import de.greenrobot.event.EventBus;
import com.calbedex.dopoolanalytics.eventbus.event.BaseEvent;

public abstract class BaseEventDispacher {

	String TAG = BaseEventDispacher.class.getSimpleName();
	protected EventBus mEventBus = null;

	public BaseEventDispacher() {
		mEventBus = EventBus.getDefault();
	}

	public <E extends BaseEvent> void postEvent(E event) {
		mEventBus.post(event);
	}

}
