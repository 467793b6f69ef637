/*
 * Handles uncaught exceptions by turning the root cause into a one-line trace and passing it to
 * the tracker. It then calls reportCrashMessage, sendExitEvent and shutdown in that order, and
 * finally hands the exception to the previously installed handler.
 */
package com.calbedex.dopoolanalytics.tracking;

import java.lang.Thread.UncaughtExceptionHandler;

class CrashReporter implements UncaughtExceptionHandler {
    private static final String TAG = "ExceptionReporter";
    private static final boolean DEBUG = false;
    private static final String DEFAULT_MESSAGE = "UncaughtException";
    private AnalyticsTracker2 reporter;
    private UncaughtExceptionHandler defaultHandler;
    private StackTraceFormatter formatter;

    public CrashReporter(AnalyticsTracker2 reporter, UncaughtExceptionHandler defaultHandler) {
        this.reporter = reporter;
        this.defaultHandler = defaultHandler;
        this.formatter = new StackTraceFormatter();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // DEFAULT_MESSAGE is kept only when formatter is null; a null thread just means no thread
        // name is appended.
        String message = DEFAULT_MESSAGE;
        if(this.formatter != null) {
            String threadName = null;
            if(thread != null) {
                threadName = thread.getName();
            }

            message = this.formatter.format(threadName, exception);
        }

        this.reporter.reportCrashMessage(message);
        this.reporter.sendExitEvent();
        this.reporter.shutdown();
        // Lets the earlier handler still run after reporting; a null handler is skipped.
        if(this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, exception);
        }

    }
}
