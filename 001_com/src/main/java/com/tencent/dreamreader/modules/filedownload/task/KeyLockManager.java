package com.tencent.dreamreader.modules.filedownload.task;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class KeyLockManager {
    private WeakHashMap<String, Object> locks;
    private List<ThreadPoolHolder> poolHolders = new ArrayList();

    public KeyLockManager() {
        this.poolHolders.add(new ThreadPoolHolder());
        this.locks = new WeakHashMap<>();
    }

    /**
     * Returns one monitor object per key. Because keys are weak, the entry can vanish once no one
     * holds the key, and a later call may then return a new object. A null key shares the empty
     * key's lock.
     */
    public synchronized Object getLock(String key) {
        Object lock;
        if (key == null) {
            key = "";
        }
        lock = this.locks.get(key);
        if (lock == null) {
            lock = new Object();
            this.locks.put(key, lock);
        }
        return lock;
    }
}
