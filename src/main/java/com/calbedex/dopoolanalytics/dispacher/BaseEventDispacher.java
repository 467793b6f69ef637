package com.calbedex.dopoolanalytics.dispacher;

import c.a.a.c_2;
import com.calbedex.dopoolanalytics.eventbus.event.BaseEvent;

public abstract class BaseEventDispacher {

	String TAG = BaseEventDispacher.class.getSimpleName();
	protected c_2 mEventBus = null;

	public BaseEventDispacher() {
		// The bus is fetched once, at construction. postEvent passes each event to it as given.
		mEventBus = c_2.a();
	}

	public <E extends BaseEvent> void postEvent(E event) {
		mEventBus.d(event);
	}

}
