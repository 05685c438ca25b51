/*
 * Static Executor factories: a shared executor that runs each task on the calling thread, and a
 * wrapper that serializes another executor.
 */
package executors;

import java.util.concurrent.Executor;

/**
 * Diverse thread-related utilities and helper methods.
 */
public class ExecutorUtils {

    public static Executor directExecutor() {
        return DirectExecutor.INSTANCE;
    }

    public static Executor serialize(Executor executor) {
        return new SerializingExecutor(executor);
    }

    /**
     * As an enum constant, one shared instance exists; execute runs tasks inline.
     */
    private enum DirectExecutor implements Executor {
        INSTANCE;

        @Override
        public void execute(Runnable task) {
            task.run();
        }
    }
}
