package com.calbedex.dopoolanalytics.eventbus.receiver;

import android.content.Context;

import c.a.a.c_2;

public abstract class BaseReceiver {

	protected c_2 mEventBus;
	protected Context mCtx;

	public BaseReceiver(Context context) {
		mEventBus = c_2.a();
		// Keeps the application context rather than the caller's, so a long-lived receiver does
		// not hold an Activity.
		mCtx = context.getApplicationContext();
	}

	public void register() {
		// a(this) runs only while b(this) reports false, so calling register twice has no extra
		// effect. unregister mirrors this.
		if (!mEventBus.b(this))
			mEventBus.a(this);
	}

	public void unregister() {
		if (mEventBus.b(this))
			mEventBus.c(this);
	}

}
