/*
 * Keeps one shared PublishSubject; post pushes an event into it, and toObservable filters the
 * stream by class.
 */
package com.miralix.android.ijkplayer.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus on RxJava 2: post an object, and every subscriber of its class receives it.
 */
public class RxBus2 {
    private static volatile RxBus2 defaultInstance;
    /**
     * toSerialized serializes onNext calls, so post may be called from several threads. A
     * PublishSubject passes on only events posted after a subscription.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus2 getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus2.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus2();
                }
            }
        }
        return defaultInstance;
    }

    public static RxBus2 getInstance() {
        return getDefault();
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType lets through instances of the class and its subclasses, cast to that class.
        return bus.ofType(eventType);
    }
}
