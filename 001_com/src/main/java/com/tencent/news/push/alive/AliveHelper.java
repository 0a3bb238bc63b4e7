/*
 * Tracks the keep-alive activities that are showing, in a static set that does not keep them from
 * garbage collection.
 */
package com.tencent.news.push.alive;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The keep-alive activities that are showing.
 */
public class AliveHelper {

    /**
     * With weak keys, an activity that is never unregistered drops out of the set once it is
     * collected. The set itself is not synchronized.
     */
    private static final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static String getActivityName(Activity activity) {
        // A null activity gives an empty name instead of throwing.
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    public static void registerActivity(Activity activity) {
        activities.add(activity);
    }

    public static void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }
}
