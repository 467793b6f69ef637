package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client SDK's entry point (push delivery service, not available here).
 * init only records the context; pushes reach the app's PushReceiver as broadcasts with the
 * cn.jpush.android.intent.* actions, which a test can send itself.
 */
public class JPushInterface {

	private static boolean debugMode;
	private static Context context;

	public static void setDebugMode(boolean enable) {
		debugMode = enable;
	}

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static boolean isInited() {
		return context != null;
	}
}
