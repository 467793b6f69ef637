package com.wasu.vod;

import android.content.Context;

/**
 * Stand-in for the Wasu VOD SDK's controller (a partner video service, not available here):
 * one instance per process; initConfig marks it ready.
 */
public class WasuVodController {

	private static WasuVodController instance;

	private final Context context;
	private boolean configured;

	private WasuVodController(Context context) {
		this.context = context;
	}

	public static synchronized WasuVodController getInstance(Context context) {
		if (instance == null) {
			instance = new WasuVodController(context.getApplicationContext());
		}
		return instance;
	}

	public void initConfig() {
		configured = true;
	}

	public boolean isConfigured() {
		return configured;
	}
}
