/*
 * Turns platform activity lifecycle callbacks into MonitorListener calls keyed by component class
 * name. init picks the route once per process: in the main package DirectDispatch registers a
 * dispatcher that loops over the shared listeners list, while elsewhere ListenerHolder registers a
 * QueuedDispatcher that forwards to its single delegate. The enabled flag and listeners list are
 * set only on the main-package path, so addListener works only after init has run there. Both
 * routes share registerCallbacks, which does the platform registration and the conversion to class
 * names.
 */
package com.tencent.dreamreader.modules.CommonService.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.dreamreader.report.bugly.BuglyCustomException;
import com.tencent.dreamreader.report.bugly.BuglyReporter;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.AppUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwards activity lifecycle events by component class name. The main package process fans them
 * out to registered listeners, while other processes pass them to a delegate, if one is set.
 */
public class ActivityMonitor {

    /**
     * Created only by init in the main package and null in every other process. Being
     * copy-on-write, a dispatch loop iterates a snapshot, so listeners added during an event do
     * not disturb it and receive only later events.
     */
    private static CopyOnWriteArrayList<MonitorListener> listeners;
    /**
     * Set to true only on the main-package path of init; addListener checks it before touching
     * listeners, which is null otherwise.
     */
    private static boolean enabled;

    /**
     * Must run before any addListener call. A second call in the main package would register
     * another set of callbacks and replace listeners with an empty list, dropping earlier
     * listeners.
     */
    public static void init(Application application) {
        if (application.isMainPackage()) {
            DirectDispatch.installDirect(application);
            listeners = new CopyOnWriteArrayList<>();
            enabled = true;
        } else {
            ListenerHolder.installDispatcher(application);
        }
    }

    /**
     * Synchronized so the contains check and the add act as one step across threads; a listener
     * already present by equals is ignored. Before a main-package init, debug builds throw a
     * RuntimeException naming the process, while other builds report a BuglyCustomException and
     * return without registering.
     */
    public synchronized static void addListener(MonitorListener listener) {
        if (!enabled) {
            if (AppUtil.isDebug()) {
                throw new RuntimeException(Application.getInstance().getProcessName());
            } else {
                BuglyReporter.getInstance().reportException(new BuglyCustomException(Application.getInstance().getProcessName()));
            }
            return;
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Registers one ActivityLifecycleCallbacks that passes each event to listener with
     * activity.getComponentName().getClassName(); null activities are skipped, and
     * onActivitySaveInstanceState becomes onSaveState. Each call adds a separate registration, so
     * calling it twice doubles every event.
     */
    private static void registerCallbacks(Application application, final MonitorListener listener) {
        application.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity != null) {
                    listener.onCreate(activity.getComponentName().getClassName());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity != null) {
                    listener.onStart(activity.getComponentName().getClassName());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity != null) {
                    listener.onResume(activity.getComponentName().getClassName());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity != null) {
                    listener.onPause(activity.getComponentName().getClassName());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity != null) {
                    listener.onStop(activity.getComponentName().getClassName());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                if (activity != null) {
                    listener.onSaveState(activity.getComponentName().getClassName());
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != null) {
                    listener.onDestroy(activity.getComponentName().getClassName());
                }
            }
        });
    }

    /**
     * Receives each lifecycle event with the fully qualified class name of the activity's
     * component, not the activity itself, so implementations cannot hold an activity through it.
     */
    public interface MonitorListener {
        void onCreate(String component);

        void onStart(String component);

        void onResume(String component);

        void onPause(String component);

        void onStop(String component);

        void onSaveState(String component);

        void onDestroy(String component);
    }

    /**
     * Supplies empty bodies for all seven events so a subclass overrides only the ones it needs,
     * as AppStartup does with onResume and onPause.
     */
    public static abstract class ListenerAdapter implements MonitorListener {
        @Override
        public void onCreate(String component) {

        }

        @Override
        public void onStart(String component) {

        }

        @Override
        public void onResume(String component) {

        }

        @Override
        public void onPause(String component) {

        }

        @Override
        public void onStop(String component) {

        }

        @Override
        public void onSaveState(String component) {

        }

        @Override
        public void onDestroy(String component) {

        }
    }

    /**
     * Main-package route: one DirectDispatcher is registered per init call.
     */
    private static class DirectDispatch {
        private static void installDirect(Application application) {
            MonitorListener listener = new DirectDispatcher();
            registerCallbacks(application, listener);
        }

        /**
         * Calls every listener in registration order on the thread that delivered the platform
         * callback. An exception from one listener escapes the loop, so listeners after it miss
         * that event.
         */
        private static class DirectDispatcher implements MonitorListener {

            @Override
            public void onCreate(String component) {
                for (MonitorListener listener : listeners) {
                    listener.onCreate(component);
                }
            }

            @Override
            public void onStart(String component) {
                for (MonitorListener listener : listeners) {
                    listener.onStart(component);
                }
            }

            @Override
            public void onResume(String component) {
                for (MonitorListener listener : listeners) {
                    listener.onResume(component);
                }
            }

            @Override
            public void onPause(String component) {
                for (MonitorListener listener : listeners) {
                    listener.onPause(component);
                }
            }

            @Override
            public void onStop(String component) {
                for (MonitorListener listener : listeners) {
                    listener.onStop(component);
                }
            }

            @Override
            public void onSaveState(String component) {
                for (MonitorListener listener : listeners) {
                    listener.onSaveState(component);
                }
            }

            @Override
            public void onDestroy(String component) {
                for (MonitorListener listener : listeners) {
                    listener.onDestroy(component);
                }
            }
        }
    }

    /**
     * Route for processes other than the main package; holds the single QueuedDispatcher so its
     * delegate can be reached after registration.
     */
    private static class ListenerHolder {
        private static QueuedDispatcher listener;

        private static void installDispatcher(Application application) {
            listener = new QueuedDispatcher();
            registerCallbacks(application, listener);
        }

        // Wraps each callback in a Runnable and runs it on the delegate, if one is set
        private static class QueuedDispatcher implements MonitorListener {

            /**
             * Read again inside each Runnable, so the delegate present when enqueue runs is the
             * one that receives the event.
             */
            private MonitorListener delegate;

            /**
             * Nothing is stored: the runnable runs right away on the calling thread, after the
             * null check.
             */
            private void enqueue(Runnable runnable) {
                // Without a delegate nothing would ever run the event, so it is dropped.
                if (delegate == null) {
                    return;
                }
                runnable.run();
            }

            /**
             * component is final so the anonymous Runnable can capture it; the other six events
             * follow the same pattern.
             */
            @Override
            public void onCreate(final String component) {
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onCreate(component);
                    }
                });
            }

            @Override
            public void onStart(final String component) {
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onStart(component);
                    }
                });
            }

            @Override
            public void onResume(final String component) {
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onResume(component);
                    }
                });
            }

            @Override
            public void onPause(final String component) {
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onPause(component);
                    }
                });
            }

            @Override
            public void onStop(final String component) {
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onStop(component);
                    }
                });
            }

            @Override
            public void onSaveState(final String component) {
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onSaveState(component);
                    }
                });
            }

            @Override
            public void onDestroy(final String component) {
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onDestroy(component);
                    }
                });
            }
        }
    }
}
