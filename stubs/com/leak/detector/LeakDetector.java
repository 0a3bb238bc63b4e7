// Stand-in for the leak detector com.leak.detector, which no registry serves. Once installed it
// watches each destroyed activity and, if the activity is still reachable after a collection some
// seconds later, logs it as a possible leak.
package com.leak.detector;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

public class LeakDetector {

    private static final String TAG = "LeakDetector";

    private static final long CHECK_DELAY_MS = 5000;

    private static boolean installed;

    public static synchronized void install(Application application) {
        if (installed || application == null) {
            return;
        }
        installed = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                final WeakReference<Activity> ref = new WeakReference<>(activity);
                final String name = activity.getClass().getName();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Runtime.getRuntime().gc();
                        if (ref.get() != null) {
                            Log.w(TAG, "possible leak: " + name + " is still reachable after onDestroy");
                        }
                    }
                }, CHECK_DELAY_MS);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
