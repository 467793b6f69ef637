package com.miralix.tvgeek.common.http;

import d.a.c_2;
import d.a.h.a_2;
import d.a.h.b_2;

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
    private final a_2<Object> mBus;

    {
        mBus = b_2.g().f();
    }

    public boolean hasSubscribers() {
        return mBus.e();
    }

    public void post(Object obj) {
        mBus.c(obj);
    }

    public c_2<Object> toFlowable() {
        return mBus;
    }

    public <T> c_2<T> toFlowable(Class<T> eventType) {
        return mBus.b(eventType);
    }
}
