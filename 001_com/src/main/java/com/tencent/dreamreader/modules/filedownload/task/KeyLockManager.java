package com.tencent.dreamreader.modules.filedownload.task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class KeyLockManager {
    private WeakHashMap<String, WeakReference<String>> locks;
    private List<ThreadPoolHolder> poolHolders = new ArrayList();

    public KeyLockManager() {
        this.poolHolders.add(new ThreadPoolHolder());
        this.locks = new WeakHashMap<>();
    }

    /**
     * Returns one monitor object per key: the map's own key string, so a thread that holds the
     * monitor keeps the weak entry. Once no one holds it, the entry can vanish, and a later call may
     * then return a new object. A null key shares the empty key's lock.
     */
    public synchronized Object getLock(String key) {
        Object lock;
        if (key == null) {
            key = "";
        }
        WeakReference<String> ref = this.locks.get(key);
        lock = ref == null ? null : ref.get();
        if (lock == null) {
            lock = key;
            this.locks.put(key, new WeakReference<>(key));
        }
        return lock;
    }
}
