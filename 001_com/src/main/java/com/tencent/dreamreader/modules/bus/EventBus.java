package com.tencent.dreamreader.modules.bus;

import com.tencent.news.event.bus.RxBus;

import rx.Observable;

/**
 * The app's event bus under the name its page callers use; events go through RxBus.
 */
public class EventBus {

    public static final EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        RxBus.getDefault().post(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return RxBus.getDefault().toObservable(eventType);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        return toObservable(eventType);
    }
}
