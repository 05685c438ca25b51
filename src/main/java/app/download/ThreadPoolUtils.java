/*
 * Builds ThreadPoolExecutors whose threads come from NamedThreadFactory. Every thread is
 * non-daemon, runs at normal priority, and is named by FileDownloadUtils.getThreadPoolName plus a
 * counter that each factory keeps.
 */
package app.download;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils
{
    public static ThreadPoolExecutor newFixedPool(int size, String namePrefix) {
        // The queue is unbounded, so tasks beyond the pool size wait instead of being rejected.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        return newFixedPoolWithQueue(size, queue, namePrefix);
    }

    public static ThreadPoolExecutor newCachedPool(String namePrefix) {
        BlockingQueue<Runnable> queue = new SynchronousQueue<Runnable>();
        // With no core threads and a hand-off queue, a submit with no idle thread starts a new
        // one, and idle threads exit after 15 seconds.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 15L, TimeUnit.SECONDS, queue, new NamedThreadFactory(namePrefix));
    }

    public static ThreadPoolExecutor newFixedPoolWithQueue(int size, LinkedBlockingQueue<Runnable> queue, String namePrefix) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 15L, TimeUnit.SECONDS, queue, new NamedThreadFactory(namePrefix));
        // Lets core threads time out too, so a fixed pool with no work shrinks to zero threads
        // after 15 seconds.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    static class NamedThreadFactory implements ThreadFactory
    {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory(String namePart) {
            this.group = Thread.currentThread().getThreadGroup();
            this.namePrefix = FileDownloadUtils.getThreadPoolName(namePart);
        }

        @Override
        public Thread newThread(Runnable r) {
            // Stack size 0 leaves the choice to the VM. The counter starts at 1, so the first
            // thread's name ends in 1.
            Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // A new thread inherits its daemon flag and priority from the creating thread, so both
            // are reset here; priority 5 is Thread.NORM_PRIORITY.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != 5) {
                t.setPriority(5);
            }
            return t;
        }
    }
}
