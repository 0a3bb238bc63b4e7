package com.tencent.beacon.core.event;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Started by ActivityWatcher once an activity of the app is visible: records the launch (count and
 * time of the last one) in the SDK's preferences, once per process.
 */
public class EventReporter {

    private static boolean started = false;

    private final Context context;

    public EventReporter(Context context) {
        this.context = context;
    }

    public void start() {
        synchronized (EventReporter.class) {
            if (started) {
                return;
            }
            started = true;
        }
        SharedPreferences prefs = context.getSharedPreferences("beacon_event", Context.MODE_PRIVATE);
        prefs.edit()
                .putInt("launch_count", prefs.getInt("launch_count", 0) + 1)
                .putLong("last_launch_time", System.currentTimeMillis())
                .apply();
    }
}
