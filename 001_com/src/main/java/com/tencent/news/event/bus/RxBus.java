/*
 * Process-wide event bus: post pushes non-null events into one serialized PublishSubject, so calls
 * from several threads reach subscribers one at a time. postSticky also keeps the newest event for
 * each exact runtime class, replacing any earlier one. toObservable filters by type and delivers
 * on the Android main thread. toStickyObservable reads the stored event at subscribe time and
 * replays it ahead of live events.
 */
package com.tencent.news.event.bus;

import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RxBus {

    private final Subject<Object, Object> subject = PublishSubject.create().toSerialized();

    private final ConcurrentHashMap<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    /**
     * The holder class is initialised on first use of getDefault, which gives lazy, thread-safe
     * creation of the single instance.
     */
    private static final class SingletonHolder {
        private static final RxBus INSTANCE = new RxBus();
    }

    public static RxBus getDefault() {
        return SingletonHolder.INSTANCE;
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        subject.onNext(event);
    }

    public void postSticky(Object event) {
        if (event == null) {
            return;
        }
        synchronized (stickyEvents) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType also passes subclasses of eventType, while the sticky map is keyed by the exact
        // runtime class of each event.
        return subject.ofType(eventType).share().observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<T> toStickyObservable(final Class<T> clazz) {
        // defer postpones the sticky lookup until each subscription, so a sticky event posted
        // after this method returns is still seen.
        return Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                return observeSticky();
            }

            public Observable<T> observeSticky() {
                final T obj;
                synchronized (stickyEvents) {
                    obj = clazz.cast(stickyEvents.get(clazz));
                }

                if (obj != null) {
                    return Observable.merge(Observable.just(obj), subject.ofType(clazz)).share().observeOn(AndroidSchedulers.mainThread());
                } else {
                    return toObservable(clazz);
                }
            }
        });
    }

    /**
     * Returns the removed event cast to the class, or null when none was stored under that exact
     * class.
     */
    public <T> T removeStickyEvent(Class<T> clazz) {
        synchronized (stickyEvents) {
            return clazz.cast(stickyEvents.remove(clazz));
        }
    }

    /**
     * Removes all sticky events without unsubscribing their subscribers.
     */
    public void removeAllStickyEvents() {
        synchronized (stickyEvents) {
            stickyEvents.clear();
        }
    }
}
