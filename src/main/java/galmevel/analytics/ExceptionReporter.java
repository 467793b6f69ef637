/*
 * Handles uncaught exceptions on a thread: it reports a description to RealAnalyticsTracker,
 * records an app exit, closes the tracker, and then passes the same exception to the handler it
 * replaced.
 */
package galmevel.analytics;

/**
 * 未捕获异常上报器
 */
class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ExceptionReporter";
    private static final boolean LOG_ON = false;
    private static final String DEFAULT_DESCRIPTION = "UncaughtException";
    //分析追踪
    private RealAnalyticsTracker mTracker;
    //原始异常处理器,比如:程序默认的具有错误报告功能的异常处理实现类
    private Thread.UncaughtExceptionHandler mOriginalHandler;
    private ExceptionParser mExceptionParser;

    public ExceptionReporter(RealAnalyticsTracker tracker,
                             Thread.UncaughtExceptionHandler originalHandler) {
        mTracker = tracker;
        mOriginalHandler = originalHandler;
        mExceptionParser = new ExceptionParser();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // This default stays only if no parser exists.
        String description = DEFAULT_DESCRIPTION;
        if (mExceptionParser != null) {
            String threadName = t == null ? null : t.getName();
            description = mExceptionParser.getDescription(threadName, e);
        }

        mTracker.sendException(description);
        mTracker.sendAppExit();
        mTracker.close();

        if (mOriginalHandler != null) {
            // Passing the exception on lets the previous handler's normal crash behaviour run
            // after the report is queued.
            mOriginalHandler.uncaughtException(t, e);
        }
    }
}
