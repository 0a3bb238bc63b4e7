package com.tencent.tnplayer.proxy.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tnplayer.report.AppContextHolder;

/**
 * Remembers the full content length of each cached audio file, by file name, so a cache file can
 * be told complete. -1 means the length is not known yet.
 */
public class CacheStore {

    private static final CacheStore INSTANCE = new CacheStore();

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.INSTANCE.getApplication().getSharedPreferences("tn_cache_store", Context.MODE_PRIVATE);
    }

    public int getCachedLength(String fileName) {
        return prefs().getInt(fileName, -1);
    }

    public int getCachedSize(String fileName) {
        return getCachedLength(fileName);
    }

    public void saveCachedLength(String fileName, int length) {
        prefs().edit().putInt(fileName, length).apply();
    }

    public void updateSize(String fileName, int length) {
        saveCachedLength(fileName, length);
    }

    public void remove(String fileName) {
        prefs().edit().remove(fileName).apply();
    }
}
