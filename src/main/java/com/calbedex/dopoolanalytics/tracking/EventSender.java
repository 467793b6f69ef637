/*
 * Runs one background thread that writes each queued analytics event to the push event store,
 * posts it over HTTP and deletes the stored row once the post succeeds. getInstance creates and
 * starts the single instance; enqueue and pause wake the loop through this object's monitor. When
 * the queue is empty and the network is up, the loop refills it from stored events two at a time.
 * When paused with nothing queued, the loop tears itself down and clears the static instance, so
 * the next getInstance builds a fresh thread.
 */
package com.calbedex.dopoolanalytics.tracking;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

class EventSender extends Thread {
    private static final String TAG = "EventSender";
    private static final boolean DEBUG = false;
    private static final String MODE_REALTIME = "rt";
    private static final String MODE_INTERVAL = "in";
    private static final String MODE_WIFI = "wi";
    private static final String MODE_ASYNC = "as";
    static EventSender instance = null;
    private String sendMode;
    private long lastSendTime;
    private int sendInterval;
    private LinkedBlockingQueue<Map<String, String>> paramQueue;
    private LinkedBlockingQueue<AnalyticsEvent2> eventQueue;
    private Context context;
    private PushEventStore eventStore;
    private HttpSender sender;
    private NetworkChangeReceiver receiver;
    private volatile boolean running;
    public boolean networkAvailable;

    private EventSender(Context context) {
        super();
        this.sendMode = MODE_REALTIME;
        this.lastSendTime = 0L;
        this.sendInterval = 0;
        this.paramQueue = new LinkedBlockingQueue();
        this.eventQueue = new LinkedBlockingQueue();
        this.running = false;
        this.context = context.getApplicationContext();
        // The store is opened at once; its methods reopen the database by themselves if it is
        // closed.
        this.eventStore = new PushEventStore(context);
        this.eventStore.open();
        this.sender = new HttpSender();
        // Gives the starting connectivity state; the receiver below is handed this instance.
        this.networkAvailable = this.isNetworkConnected();
        this.receiver = new NetworkChangeReceiver(this);
        // Registered on the application context and unregistered only at the end of run.
        this.context.getApplicationContext().registerReceiver(this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Synchronized on the class, the same lock the loop takes for teardown. A call either revives
     * the current thread by setting running back to true or, once teardown has cleared instance,
     * creates and starts a new one.
     */
    public static synchronized EventSender getInstance(Context context) {
        if(instance == null) {
            instance = new EventSender(context);
            instance.start();
        } else {
            instance.running = true;
        }

        return instance;
    }

    private List<AnalyticsEvent2> loadEvents(int limit) {
        return this.eventStore.query(limit);
    }

    private void storeEvent(AnalyticsEvent2 event) {
        this.eventStore.insert(event);
    }

    private void removeEvent(AnalyticsEvent2 event) {
        this.eventStore.delete(event);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager)this.context.getSystemService("connectivity");
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private boolean sendEvent(AnalyticsEvent2 event) {
        return this.sender.send(event.eventInfo);
    }

    public LinkedBlockingQueue<Map<String, String>> getParamQueue() {
        return this.paramQueue;
    }

    /**
     * The add and notifyAll share the monitor with the wait check in run. After teardown
     * eventQueue is null, so the event is not queued.
     */
    public void enqueue(AnalyticsEvent2 event) {
        synchronized(this) {
            if(this.eventQueue != null) {
                this.eventQueue.add(event);
            }
            this.notifyAll();
        }
    }

    /**
     * Only clears the flag and wakes the loop; the thread exits later, once the queue is empty.
     */
    public void pause() {
        synchronized(this) {
            this.running = false;
            this.notifyAll();
        }
    }

    @Override
    public void run() {
        super.run();
        this.running = true;

        // consecutive send failures; stored events are not reloaded after 4 of them
        int failures = 0;
        while(true) {
            if(!this.eventQueue.isEmpty()) {
                AnalyticsEvent2 event = this.eventQueue.poll();
                // Each event is written to the store before any send attempt, so it survives a
                // failed post. Events reloaded from the store carry stored=true and are not
                // inserted twice.
                if(!event.stored) {
                    this.storeEvent(event);
                }

                long now = System.currentTimeMillis();
                // The constructor sets sendMode to realtime and nothing here changes it, so this
                // reduces to networkAvailable. When the test fails, the event leaves the queue but
                // stays in the store for a later reload.
                if(this.sendMode.equals(MODE_REALTIME) && this.networkAvailable || (this.sendMode.equals(MODE_INTERVAL) && now - this.lastSendTime > (long)this.sendInterval || this.sendMode.equals(MODE_ASYNC) && this.lastSendTime <= 0L)) {
                    this.lastSendTime = now;
                    // Success deletes the stored row and resets the count; failure leaves the row
                    // and adds to the count.
                    if(this.sendEvent(event)) {
                        this.removeEvent(event);
                        failures = 0;
                    } else {
                        ++failures;
                    }
                }
            }

            // For example, after four failed sends in a row nothing is reloaded until a wait
            // returns.
            if(this.eventQueue.isEmpty() && this.networkAvailable && failures < 4) {
                List<AnalyticsEvent2> storedEvents = this.loadEvents(2);
                if(storedEvents != null && !storedEvents.isEmpty()) {
                    for(AnalyticsEvent2 storedEvent : storedEvents) {
                        if(storedEvent != null) {
                            this.eventQueue.add(storedEvent);
                        }
                    }
                }
            }

            if(this.eventQueue.isEmpty()) {
                if(this.running) {
                    synchronized(this) {
                        try {
                            // Rechecked under the monitor so an enqueue or pause made after the
                            // unlocked check is not missed.
                            if(this.eventQueue.isEmpty() && this.running) {
                                this.wait();
                                // A wake-up from enqueue or pause clears the failure count, so
                                // stored events are retried.
                                failures = 0;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }

                // Holding the class lock keeps getInstance from reviving this thread between the
                // check and the clearing of instance.
                synchronized(EventSender.class) {
                    synchronized(this) {
                        // If getInstance or enqueue got in before the locks were taken, the loop
                        // goes around again instead of exiting.
                        if(this.running || !this.eventQueue.isEmpty()) {
                            continue;
                        }
                        instance = null;
                        this.paramQueue = null;
                        this.eventQueue = null;
                    }
                }
                // Done outside the locks, after instance is cleared, so a new sender can start
                // while this one releases its receiver and store.
                this.context.getApplicationContext().unregisterReceiver(this.receiver);
                this.eventStore.close();
                this.eventStore = null;
                return;
            }
        }
    }
}
