package galmevel.analytics;

import android.content.Context;

import java.util.Map;

/**
 * 应用程序统计分析外观类
 * 需要在:必要的地方插入,再保证正常的情况下,统计应用行为
 */
public class TrackerFacade {
    private static final String TAG = "AnalyticsTracker";
    private static final boolean LOG_ON = false;

    /**
     * 锁，锁住在多线程环境下，创建{@link #mRealAnalyticsTracker}过程
     *
     * @see #open(Context)
     */
    private static Object lock = new Object();

    /**
     * 分析统计真正工作实现类
     */
    private static RealAnalyticsTracker mRealAnalyticsTracker;

    /**
     * Kept for reference only; the value that takes effect is the static copy inside
     * NetworkDispatcher.
     */
    private static String customTrackerUrl;

    /**
     * 保存事件，通常为需要跨界面传递的事件或一生的事件
     *
     * @param context    上下文
     * @param id         事件ID
     * @param attributes 属性列表
     * @param label      事件标签
     */
    public static void appendAttributes(Context context,
                                        String id, Map<String, String> attributes, String label) {
        // Every entry point calls open first, so the tracker is created on first use and recreated
        // after close.
        synchronized (lock) {
            open(context);
            mRealAnalyticsTracker.appendAttributes(id, attributes, label);
        }
    }

    public static void close() {
        synchronized (lock) {
            if (mRealAnalyticsTracker == null) return;
            mRealAnalyticsTracker.close();
            // Clearing the instance means the next call to any entry point builds a fresh tracker.
            mRealAnalyticsTracker = null;
        }
    }

    public static void closeForGalmevel() {
        synchronized (lock) {
            if (mRealAnalyticsTracker == null) return;
            mRealAnalyticsTracker.closeForGalmevel();
            // Same as close, except the tracker is shut down through closeForGalmevel.
            mRealAnalyticsTracker = null;
        }
    }

    /**
     * 事件开始,相对{@link #onEventEnd(Context, String, String)}
     *
     * @see #onEventEnd(Context, String, String)
     * @param context    上下文
     * @param id         事件ID
     * @param attributes 属性列表
     * @param label      事件标签
     */
    public static void onEventBegin(Context context,
                                    String id, Map<String, String> attributes, String label) {
        synchronized (lock) {
            open(context);
            mRealAnalyticsTracker.onEventBegin(id, attributes, label);
        }
    }

    /**
     * 事件结束,相对{@link #onEventBegin(Context, String, Map, String)}
     *
     * @see #onEventBegin(Context, String, Map, String)
     * @param context 上下文
     * @param id      事件ID
     * @param label   事件标签
     */
    public static void onEventEnd(Context context, String id, String label) {
        synchronized (lock) {
            open(context);
            mRealAnalyticsTracker.onEventEnd(id, label);
        }
    }

    /**
     * The null check runs inside the lock, so concurrent first calls create only one tracker. The
     * context is required only when no tracker exists yet. Once one exists, a null context is
     * accepted.
     */
    static void open(Context context) {
        synchronized (lock) {
            if (mRealAnalyticsTracker == null) {
                if (context == null) throw new IllegalStateException("Context can't be null !");
                // The application context is kept so a long-lived tracker does not retain an
                // activity.
                mRealAnalyticsTracker = new RealAnalyticsTracker(context.getApplicationContext());
            }
        }
    }

    /**
     * 发送应用程序退出统计请求
     *
     * @param context 上下文
     */
    public static void sendAppExit(Context context) {
        synchronized (lock) {
            open(context);
            mRealAnalyticsTracker.sendAppExit();
        }
    }

    /**
     * 发送应用程序启动统计请求
     *
     * @param context 上下文
     */
    public static void sendAppStart(Context context) {
        synchronized (lock) {
            open(context);
            mRealAnalyticsTracker.sendAppStart();
        }
    }

    /**
     * 发送分析事件
     *
     * @param context    上下文
     * @param id         事件ID
     * @param attributes 属性列表
     */
    public static void sendEvent(Context context, String id, Map<String, String> attributes) {
        synchronized (lock) {
            open(context);
            mRealAnalyticsTracker.sendEvent(id, attributes);
        }
    }

    /**
     * 上报一个异常
     *
     * @param context 上下文
     */
    public static void sendException(Context context, String message, Throwable e) {
        synchronized (lock) {
            open(context);
            mRealAnalyticsTracker.sendException(message, e);
        }
    }

    /**
     * 上报一个异常，直接上报消息
     *
     * @param message 异常消息
     */
    public static void sendException(Context context, String message) {
        synchronized (lock) {
            open(context);
            mRealAnalyticsTracker.sendException(message);
        }
    }

    /**
     * 发送程序更新统计请求
     *
     * @param context    上下文
     * @param oldVersion 之前版本
     */
    public static void sendUpdate(Context context, String oldVersion) {
        synchronized (lock) {
            open(context);
            mRealAnalyticsTracker.sendUpdate(oldVersion);
        }
    }

    /**
     * 设置app key
     *
     * @param context 上下文
     * @param key     app key
     */
    public static void setAppkey(Context context, String key) {
        synchronized (lock) {
            open(context);
            mRealAnalyticsTracker.setAppkey(key);
        }
    }

    /**
     * The URL must be non-null and start with "http", which also admits "https". Otherwise
     * IllegalArgumentException is thrown and the previous URL stays in effect.
     */
    public static void setCustomTrackerUrl(String url) {
        if (url == null || !url.startsWith("http"))
            throw new IllegalArgumentException("invalid tracker url was set!");
        TrackerFacade.customTrackerUrl = url;
        // Pushed into a static field, so it applies to every NetworkDispatcher, including ones
        // already created.
        NetworkDispatcher.setUrlCustom(customTrackerUrl);
    }
}
