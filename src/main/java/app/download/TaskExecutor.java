/*
 * Provides one shared fixed-size thread pool for background work such as the size lookups in
 * CacheRefresher. getInstance lazily creates the single instance, and the pool itself is built on
 * the first execute call with the size from computePoolSize. A null task is ignored, though it
 * still causes the pool to be built.
 */
package app.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton thread pool executor.
 */
public class TaskExecutor {

    private static TaskExecutor instance;

    private int poolSize;

    private ExecutorService executor;

    /**
     * Takes the processor count when no size is set, then raises anything below 3 to 3: on 2 cores
     * the pool gets 3 threads, on 8 cores it gets 8.
     */
    private int computePoolSize() {
        if (poolSize <= 0) {
            poolSize = Runtime.getRuntime().availableProcessors();
        }
        if (poolSize <= 3) {
            poolSize = 3;
        }
        return poolSize;
    }

    /** Returns the process-wide singleton instance. */
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        ensurePoolAndExecute(task);
    }

    public void ensurePoolAndExecute(Runnable task) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(computePoolSize());
        }
        if (task != null) {
            executor.execute(task);
        }
    }

}
