/*
 * Runs SDK tasks on a cached pool of daemon threads, renaming the worker after the task before
 * running it.
 */
package jalmerex.sdk.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's worker threads; each task runs on a thread named after it.
 */
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    /**
     * The cached pool grows without bound, starting a thread whenever none is idle and reusing the
     * idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "kc_task");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(final Runnable task, final String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (name != null) {
                    // Workers are reused and never renamed back, so a task with a null name runs
                    // under whatever name the thread last had.
                    Thread.currentThread().setName("kc_task_" + name);
                }
                task.run();
            }
        });
    }
}
