/*
 * Singleton event bus: post pushes any object into one serialized PublishProcessor. Subscribers
 * from toFlowable receive only events posted after they subscribe, optionally filtered by type.
 */
package com.miralix.tvgeek.common.http;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * 事件总线
 */
public class RxBus {

    private RxBus() {
    }

    private static class Holder {
        private static final RxBus BUS = new RxBus();
    }

    public static RxBus get() {
        return Holder.BUS;
    }

    //这个只是用来中转事件
    private final FlowableProcessor<Object> mBus;

    {
        // Serialization lets post be called from several threads without overlapping onNext calls.
        mBus = PublishProcessor.create().toSerialized();
    }

    public boolean hasSubscribers() {
        return mBus.hasSubscribers();
    }

    public void post(Object obj) {
        mBus.onNext(obj);
    }

    public Flowable<Object> toFlowable() {
        return mBus;
    }

    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
