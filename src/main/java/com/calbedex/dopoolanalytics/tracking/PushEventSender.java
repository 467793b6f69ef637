/*
 * Runs one background thread that saves queued analytics events to a PushEventStore and uploads
 * them while the network is up. enqueue and requestStop change shared state under the instance
 * lock and wake the thread. The loop saves each unsaved event, deletes it from the store once
 * uploaded, and when the queue drains refills it with up to two stored events. With nothing queued
 * it waits while keepAlive is set; otherwise it clears the singleton and exits, unregistering its
 * connectivity receiver and closing the store.
 */
package com.calbedex.dopoolanalytics.tracking;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

class PushEventSender extends Thread {
    private static final String TAG = "PushEventSender";
    private static final boolean DEBUG = false;
    /**
     * Set to null when the thread ends, after which enqueue drops events.
     */
    private LinkedBlockingQueue<AnalyticsEvent2> eventQueue = new LinkedBlockingQueue<>();
    private boolean keepAlive = false;
    static PushEventSender instance;
    private PushEventStore store;
    private Context context;
    private FileDownloader uploader;
    /**
     * Checked before each upload; set at construction, and the ConnectivityReceiver is given this
     * instance.
     */
    public boolean networkConnected;
    private ConnectivityReceiver networkReceiver;

    private PushEventSender(Context context) {
        // The application context is kept so the long-lived thread holds no shorter-lived context.
        this.context = context.getApplicationContext();
        store = new PushEventStore(context);
        store.open();
        uploader = new FileDownloader();
        networkConnected = isNetworkConnected();
        networkReceiver = new ConnectivityReceiver(this);
        this.context.getApplicationContext().registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The first call creates and starts the thread. Later calls only set keepAlive, which cancels
     * an earlier requestStop.
     */
    public static synchronized PushEventSender getInstance(Context context) {
        if (instance == null) {
            instance = new PushEventSender(context);
            instance.start();
        } else {
            instance.keepAlive = true;
        }
        return instance;
    }

    private List<AnalyticsEvent2> loadEvents(int limit) {
        return store.query(limit);
    }

    private void saveEvent(AnalyticsEvent2 event) {
        store.insert(event);
    }

    private void removeEvent(AnalyticsEvent2 event) {
        store.delete(event);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private boolean shouldUpload(AnalyticsEvent2 event) {
        // A false result leaves the event in the store, so a later loadEvents can pick it up
        // again.
        return uploader.upload(event.eventInfo);
    }

    public void requestStop() {
        synchronized (this) {
            keepAlive = false;
            notifyAll();
        }
    }

    public void enqueue(AnalyticsEvent2 event) {
        synchronized (this) {
            if (eventQueue != null) eventQueue.add(event);
            notifyAll();
        }
    }

    @Override
    public void run() {
        super.run();
        keepAlive = true;
        while (true) {
            if (!eventQueue.isEmpty()) {
                AnalyticsEvent2 event = eventQueue.poll();
                // Events are written to the store before any upload attempt, so one that arrives
                // offline or fails to upload remains in storage.
                if (!event.stored) {
                    saveEvent(event);
                }
                if (networkConnected) {
                    if (shouldUpload(event)) {
                        removeEvent(event);
                    }
                }
            }
            if (eventQueue.isEmpty() && networkConnected) {
                // Refills at most two stored events per pass, and only while online.
                List<AnalyticsEvent2> events = loadEvents(2);
                if (events != null && events.isEmpty() == false) {
                    Iterator it = events.iterator();
                    while (it.hasNext()) {
                        AnalyticsEvent2 event = (AnalyticsEvent2) it.next();
                        if (event != null) {
                            eventQueue.add(event);
                        }
                    }
                }
            }

            if (eventQueue.isEmpty()) {
                if (keepAlive) {
                    synchronized (this) {
                        try {
                            // Rechecked under the lock that enqueue and requestStop hold while
                            // notifying, so an add or stop between the outer check and wait cannot
                            // be missed.
                            if (eventQueue.isEmpty() && keepAlive) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                } else {
                    // The class lock is the one getInstance holds, so no caller can receive this
                    // instance while it is being retired.
                    synchronized (PushEventSender.class) {
                        synchronized (this) {
                            if (keepAlive || !eventQueue.isEmpty()) continue;
                            // Nulling the queue makes later enqueue calls drop events, and nulling
                            // instance makes the next getInstance build a new thread.
                            eventQueue = null;
                            instance = null;
                        }
                    }
                    break;
                }
            }
        }
        // Releases the receiver and store only after the loop has ended, so no pass uses a closed
        // store.
        context.getApplicationContext().unregisterReceiver(networkReceiver);
        store.close();
        store = null;
        // Only this thread ends here; the process keeps running.
        return;
    }
}
