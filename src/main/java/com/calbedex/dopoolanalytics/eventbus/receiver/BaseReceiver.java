package com.calbedex.dopoolanalytics.eventbus.receiver;

import android.content.Context;

import de.greenrobot.event.EventBus;

public abstract class BaseReceiver {

	protected EventBus mEventBus;
	protected Context mCtx;

	public BaseReceiver(Context context) {
		mEventBus = EventBus.getDefault();
		// Keeps the application context rather than the caller's, so a long-lived receiver does
		// not hold an Activity.
		mCtx = context.getApplicationContext();
	}

	public void register() {
		// register(this) runs only while isRegistered(this) reports false, so calling register twice
		// has no extra effect. unregister mirrors this.
		if (!mEventBus.isRegistered(this))
			mEventBus.register(this);
	}

	public void unregister() {
		if (mEventBus.isRegistered(this))
			mEventBus.unregister(this);
	}

}
