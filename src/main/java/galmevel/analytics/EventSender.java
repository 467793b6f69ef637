/*
 * Runs one background worker thread that saves analytics events through EventStore and posts them
 * through NetworkDispatcher. sendEvent queues an event and wakes the thread. run writes each
 * unsaved event to the database, sends it when the current policy allows, and deletes its row only
 * after a successful send. When the in-memory queue is empty and the device is online, the thread
 * refills the queue from the database; otherwise it waits on its own monitor until sendEvent,
 * inactivate or a connectivity broadcast calls notifyAll. After inactivate, the thread shuts
 * itself down once the queue is drained.
 */
package galmevel.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 事件发送器
 */
class EventSender extends Thread {
    private static final String TAG = "EventSender";
    private static final boolean LOG_ON = false;

    //每次发送策略
    private static final String POLICY_REALTIME = "rt";  //事件产生，立即发送
    private static final String POLICY_INTERVAL = "in";  //每间隔一段时间，发送一次
    private static final String POLICY_LAUNCH = "as";    //应用程序启动时，发送一次
    private static final String POLICY_WIFI = "wi";

    private Context mContext;
    private ConnectivityReceiver mNetworkReceiver;
    private NetworkDispatcher mNetworkDispatcher;
    private EventStore mAnalyticsStore;
    /**
     * Never reassigned here, so the realtime rule governs: an event is sent only while
     * mIsConnected is true.
     */
    private String mPolicy = POLICY_REALTIME;
    private long mLastSendTime = 0;    //上一次发送的时间
    private int mPeriod = 0;    //间隔模式下的发送周期

    private LinkedBlockingQueue<Map<String, String>> mPendingEvents = new LinkedBlockingQueue<Map<String, String>>();
    private LinkedBlockingQueue<Event> mProcessingEvents = new LinkedBlockingQueue<Event>();

    /**
     * Volatile because activate and inactivate write it from other threads while run reads it
     * outside any lock.
     */
    private volatile boolean mActive = false;
    /**
     * Set from isConnected at construction, then updated by ConnectivityReceiver on each
     * connectivity broadcast.
     */
    public boolean mIsConnected;

    private static EventSender sInstance;

    /**
     * Opens the store and registers the receiver; run undoes both when the thread exits.
     */
    private EventSender(Context context) {
        mContext = context.getApplicationContext();
        mAnalyticsStore = new EventStore(context);
        mAnalyticsStore.open();
        mNetworkDispatcher = new NetworkDispatcher(mContext);
        mIsConnected = isConnected();
        mNetworkReceiver = new ConnectivityReceiver();
        mContext.getApplicationContext().registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 激活发送器
     *
     * @param context 上下文
     * @return 发送器实例
     */
    public static synchronized EventSender activate(Context context) {
        // The first call builds and starts the thread, and run sets mActive. Later calls only set
        // mActive again, which stops an inactivated sender from exiting before it has finished.
        // The method synchronizes on the class, the same lock run takes before it clears
        // sInstance.
        if (sInstance == null) {
            sInstance = new EventSender(context);
            sInstance.start();
        } else sInstance.mActive = true;
        return sInstance;
    }

    private void deleteEvent(Event event) {
        mAnalyticsStore.deleteEvent(event);
    }

    private boolean dispatchEvent(Event event) {
        return mNetworkDispatcher.dispatchEvent(event.info);
    }

    private boolean isConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; a null network
        // info counts as offline.
        return !(activeNetworkInfo == null || !activeNetworkInfo.isConnected());
    }

    private List<Event> peekEvents(int count) {
        return mAnalyticsStore.peekEvents(count);
    }

    private void storeEvent(Event event) {
        mAnalyticsStore.storeEvent(event);
    }

    public LinkedBlockingQueue<Map<String, String>> getPendingQueue() {
        return mPendingEvents;
    }

    /**
     * 使发送器失效
     */
    public void inactivate() {
        synchronized (this) {
            mActive = false;
            notifyAll();
        }
    }

    @Override
    public void run() {
        super.run();

        mActive = true;

        // Counts consecutive failed dispatches; a success or a return from wait resets it to 0.
        int failureNumber = 0;

        while (true) {
            if(!mProcessingEvents.isEmpty()) {
                Event event = mProcessingEvents.poll();

                // New events are written before any send attempt, so an unsent or failed event
                // survives in the database; rows from peekEvents carry stored = true and are not
                // inserted twice.
                if (!event.stored) storeEvent(event);

                long now = System.currentTimeMillis();

                // With the realtime policy, an event that arrives while offline is only stored
                // here; it leaves the queue and is reloaded by a later peek.
                if (((POLICY_REALTIME.equals(mPolicy) && mIsConnected)
                        || (POLICY_INTERVAL.equals(mPolicy) && (now - mLastSendTime) > mPeriod)
                        || (POLICY_LAUNCH.equals(mPolicy) && mLastSendTime <= 0))
                ) {
                    mLastSendTime = now;
                    // On failure the row stays in the database and a later peek reads it again.
                    if (dispatchEvent(event)) {
                        deleteEvent(event);
                        failureNumber = 0;
                    } else failureNumber++;
                }//-END-if
            }

            // 连续失败次数过多时，暂停从存储中加载事件
            if(mProcessingEvents.isEmpty() && mIsConnected && failureNumber < 4) {
                // peekEvents reads rows without removing them, so any row not yet deleted can be
                // loaded again.
                List<Event> events = peekEvents(2);
                if (events != null && !events.isEmpty()) {
                    for (Event e : events) if(e != null) mProcessingEvents.add(e);
                }
            }

            if (mProcessingEvents.isEmpty()) {

                if (mActive) {
                    synchronized (this) {
                        try {
                            // Re-checked under the lock, because sendEvent and inactivate notify
                            // while holding this same monitor; a notify therefore cannot fall
                            // between this check and wait.
                            if (mProcessingEvents.isEmpty() && mActive) {
                                wait();
                                // Any wake-up, whether from a new event, inactivate or a network
                                // change, gives stored events four fresh attempts.
                                failureNumber = 0;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }//-END-synchronized
                } else {
                    // The class lock is taken first so that activate cannot hand out this instance
                    // while it is being cleared. If activate or sendEvent got in first, the loop
                    // continues instead of exiting.
                    synchronized (EventSender.class) {
                        synchronized (this) {
                            if (mActive || !mProcessingEvents.isEmpty()) {
                                continue;
                            }
                            sInstance = null;
                            mPendingEvents = null;

                            // Once this is null, a later sendEvent drops its event instead of
                            // queuing it for a thread that has stopped.
                            mProcessingEvents = null;
                        }
                    }

                    mContext.getApplicationContext()
                            .unregisterReceiver(mNetworkReceiver);

                    mAnalyticsStore.close();
                    mAnalyticsStore = null;

                    break;
                }
            }//-END-if
        }//-END-while
    }

    /**
     * 发送事件
     *
     * @param event 事件
     */
    public void sendEvent(Event event) {
        synchronized (this) {
            // Null only after the thread has shut down, and in that case the event is dropped.
            if (mProcessingEvents != null) mProcessingEvents.add(event);
            notifyAll();
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mIsConnected = !extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
                // While the sender is live, sInstance is this same object, so this is the monitor
                // run waits on; notifyAll needs that monitor to be held.
                if (mIsConnected && sInstance != null) synchronized (sInstance) {
                    sInstance.notifyAll();
                }
            }
        }
    }
}
