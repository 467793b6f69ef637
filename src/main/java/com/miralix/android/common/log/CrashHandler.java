/*
 * Once installed as the default handler by init, it appends each uncaught exception to the log
 * file and then passes the exception to the handler that was the default before.
 */
package com.miralix.android.common.log;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes each uncaught exception's stack trace to the log file (LogFileStorage), which
 * LogUploader uploads, then hands the exception on to the handler installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private final Context context;
	private Thread.UncaughtExceptionHandler previous;

	private CrashHandler(Context context) {
		// Holding the application context lets the singleton outlive the activity that created it.
		this.context = context.getApplicationContext();
	}

	public static synchronized CrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context);
		}
		return instance;
	}

	public void init() {
		// Guards against a repeated init, which would save this handler as its own previous
		// handler and loop on a crash.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		LogFileStorage storage = LogFileStorage.getInstance(context);
		if (storage != null) {
			// Each record is the time in milliseconds and the thread name, then the stack trace.
			storage.saveLog(System.currentTimeMillis() + " " + thread.getName() + "\n" + trace + "\n");
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
