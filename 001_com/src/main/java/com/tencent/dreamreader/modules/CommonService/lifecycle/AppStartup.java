/*
 * Hooks app startup work into activity resumes and pauses once per process: start registers a
 * ListenerAdapter with ActivityMonitor, so ActivityMonitor.init must have run in the main package
 * first, and repeat calls return early.
 */
package com.tencent.dreamreader.modules.CommonService.lifecycle;

import com.tencent.dreamreader.system.Application;

public class AppStartup {

    private static volatile boolean initialized = false;
    private static volatile boolean started = false;
    private static String userId;

    public synchronized static void start(final Application application) {
        if (started) {
            return;
        }
        ActivityMonitor.addListener(new ActivityMonitor.ListenerAdapter() {
            @Override
            public void onResume(String component) {
                if (application.isReady) {
                    // On the first resume initialized is still false here, because markInitialized
                    // runs below; later resumes pass true.
                    application.updateStartup(initialized, true);
                }
                application.stopPluginExport();
                if (!initialized) {
                    markInitialized();
                }
            }

            @Override
            public void onPause(String component) {
                application.stopPluginRuntime();
            }
        });
        started = true;
    }

    private static void markInitialized() {
        initialized = true;
    }

    public static void setUserId(String userId) {
        AppStartup.userId = userId;
    }

}
