package com.tencent.tndownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts failures per key within a time window (in hours), kept in the module's preferences, so a
 * resource that keeps failing is not downloaded again and again.
 */
public class FrequencyLimiter {

    private static final String PREFS = "tndownload_frequency";
    private static final long HOUR = 60 * 60 * 1000L;

    private static SharedPreferences prefs() {
        return DownloadEnv.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True when the key has been marked at least maxCount times in the last windowHours hours.
     */
    public static synchronized boolean isLimited(String key, int maxCount, int windowHours) {
        return recentMarks(key, windowHours).size() >= maxCount;
    }

    /**
     * Marks the key once now; marks older than windowHours hours are dropped.
     */
    public static synchronized void setLimited(String key, int windowHours) {
        List<String> marks = recentMarks(key, windowHours);
        marks.add(String.valueOf(System.currentTimeMillis()));
        prefs().edit().putString(key, TextUtils.join(",", marks)).apply();
    }

    private static List<String> recentMarks(String key, int windowHours) {
        List<String> marks = new ArrayList<>();
        String stored = prefs().getString(key, "");
        long since = System.currentTimeMillis() - windowHours * HOUR;
        for (String mark : stored.split(",")) {
            try {
                if (Long.parseLong(mark) >= since) {
                    marks.add(mark);
                }
            } catch (NumberFormatException e) {
                // an empty or broken mark is dropped
            }
        }
        return marks;
    }
}
