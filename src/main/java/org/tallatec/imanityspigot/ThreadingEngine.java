/*
 * Owns one shared fixed-size daemon thread pool and, when the config enables it, a
 * PathSearchExecutor. SerialExecutor instances run their own queued tasks one at a time, in
 * submission order, on that shared pool, so several independent serial queues can share its
 * threads. start and stop both read the same async path search setting to decide whether the path
 * search executor exists and must be shut down.
 */
package org.tallatec.imanityspigot;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.tallatec.imanityspigot.config.TallatecSpigotConfig;
import org.tallatec.imanityspigot.biome.PathSearchExecutor;
import org.jetbrains.annotations.NotNull;

public class ThreadingEngine {

    public static final ThreadingEngine INSTANCE = new ThreadingEngine();
    private static final Logger logger = LogManager.getLogger(ThreadingEngine.class);

    private final ExecutorService executor;
    private PathSearchExecutor pathSearchExecutor;

    public ThreadingEngine() {
        // Sizing starts from half the logical processors. 8 gives 4 then 2 threads, 16 gives 8
        // then max(3, 6) = 6, and 24 gives 12 then 8; 1 processor gives 0, which still yields 1.
        int cores = Runtime.getRuntime().availableProcessors() / 2;
        int corePoolSize;
        if (cores <= 4) {
            corePoolSize = cores <= 2 ? 1 : 2;
        } else if (cores <= 8) {
            corePoolSize = Math.max(3, cores - 2);
        } else {
            corePoolSize = cores * 2 / 3;
        }

        // The Paper.WorkerThreadCount system property, when set, replaces the computed size;
        // otherwise the size is capped at 8.
        final int finalCorePoolSize = Integer.getInteger("Paper.WorkerThreadCount", Math.min(8, corePoolSize));
        // Core and maximum sizes are equal and the queue is unbounded, so the thread count stays
        // fixed. Every thread carries the same name, runs one step below normal priority, and is a
        // daemon that doesn't keep the JVM alive.
        this.executor = new ThreadPoolExecutor(
                finalCorePoolSize,
                finalCorePoolSize,
                0,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                new ThreadFactoryBuilder()
                        .setNameFormat("Tallatec Threading Engine")
                        .setPriority(Thread.NORM_PRIORITY - 1)
                        .setDaemon(true)
                        .build());
    }

    public void start() {
        if (TallatecSpigotConfig.INSTANCE.isAsyncPathSearchingEnabled()) {
            this.pathSearchExecutor = new PathSearchExecutor(TallatecSpigotConfig.INSTANCE.getAsyncPathSearching().getPathSearchThreads());
        }
    }

    public void stop() {
        // shutdown stops new submissions but lets already queued tasks finish.
        this.executor.shutdown();
        if (TallatecSpigotConfig.INSTANCE.isAsyncPathSearchingEnabled()) {
            this.pathSearchExecutor.shutdown();
        }
    }

    public SerialExecutor createSerialExecutor() {
        return new SerialExecutor(this.executor);
    }

    public PathSearchExecutor getPathSearchExecutor() {
        return pathSearchExecutor;
    }

    /**
     * Submits itself to the pool as the runnable. The scheduled flag keeps at most one pass of
     * this instance queued or running, which is what serialises its tasks.
     */
    public static class SerialExecutor implements Runnable, Executor {

        private final Queue<Runnable> tasks;
        private final ExecutorService executor;
        private final AtomicBoolean scheduled;

        public SerialExecutor(final ExecutorService executor) {
            this.tasks = new ConcurrentLinkedQueue<>();
            this.executor = executor;
            this.scheduled = new AtomicBoolean();
        }

        @Override
        public void execute(final @NotNull Runnable runnable) {
            this.tasks.add(runnable);
            this.scheduleIfNeeded();
        }

        @Override
        public void run() {
            try {
                Runnable runnable;
                // Only one task is run per pass. Each later task goes back through the pool's
                // queue, so one serial queue can't hold a thread for its whole backlog.
                if ((runnable = this.tasks.poll()) != null) {
                    try {
                        runnable.run();
                    } catch (final Throwable t) {
                        logger.error("Thread " + Thread.currentThread().getName() + " occurs an error: " + t.getMessage(), t);
                    }
                }
            } finally {
                // The flag is cleared before rechecking the queue. A task added concurrently is
                // then either seen by this recheck or schedules itself through execute.
                this.scheduled.compareAndSet(true, false);
                this.scheduleIfNeeded();
            }
        }

        private boolean hasPendingTasks() {
            return !this.tasks.isEmpty();
        }

        private boolean tryMarkScheduled() {
            return this.scheduled.compareAndSet(false, true);
        }

        private void scheduleIfNeeded() {
            // compareAndSet lets only one of several concurrent callers submit the pass.
            if (this.hasPendingTasks() && this.tryMarkScheduled()) {
                this.executor.execute(this);
            }
        }
    }

}
