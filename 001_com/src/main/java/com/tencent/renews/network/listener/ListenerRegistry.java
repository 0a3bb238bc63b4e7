/*
 * Keeps listeners in a ConcurrentHashMap keyed by their hashCode. A second register with the same
 * hash is ignored, and dispatch hands every stored listener to a ListenerAction.
 */
package com.tencent.renews.network.listener;

import android.util.Log;

import com.tencent.renews.network.util.NetLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ListenerRegistry<T> {

    public interface ListenerAction<T> {
        void accept(T t);
    }

    private Map<Integer, ListenerEntry<T>> listeners;

    public ListenerRegistry(int capacity) {
        listeners = new ConcurrentHashMap<>(capacity);
    }

    /**
     * Keys only by hashCode, so two distinct listeners with equal hashes count as one and the
     * second register just logs and returns. A null listener throws NullPointerException at
     * hashCode.
     */
    public void register(T result) {
        int hash = result.hashCode();
        ListenerEntry existedEntry = listeners.get(hash);
        if(existedEntry != null) {
            NetLog.log(Log.VERBOSE, "listener", "listener has already register ", existedEntry.error);
            return;
        }
        ListenerEntry<T> entry = new ListenerEntry<>();
        entry.listener = result;
        entry.hash = hash;
        listeners.put(hash, entry);
    }

    /**
     * Removes whichever entry has the same hash, which may belong to a different object with an
     * equal hashCode.
     */
    public void unregister(T listener) {
        int hash = listener.hashCode();
        ListenerEntry existedEntry = listeners.remove(hash);
        if(existedEntry == null) {
            NetLog.log(Log.VERBOSE, "listener", "listener has not register yet ");
            return;
        }
    }

    /**
     * Iterates a weakly consistent view, so listeners added or removed during dispatch may or may
     * not be called, and no ConcurrentModificationException is thrown.
     */
    public void dispatch(ListenerAction<T> accepter) {
        for(ListenerEntry<T> entry: listeners.values()) {
            accepter.accept(entry.listener);
        }
    }

    private class ListenerEntry<T> {
        Throwable error;
        T listener;
        int hash;
    }

}
