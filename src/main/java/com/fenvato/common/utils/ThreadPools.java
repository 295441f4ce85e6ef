/*
 * Holds several static executors that share one daemon thread factory, so their threads never keep
 * the process alive; only workerExecutor can be reached from outside, through execute.
 */
package com.fenvato.common.utils;

import com.fenvato.common.network.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools
{
    private static ThreadFactory threadFactory = new NamedThreadFactory.Builder()
            .setNamePattern("util-schedule-pool-%d").setDaemon(true).build();

    /**
     * An unbounded cached pool: the SynchronousQueue holds no tasks, so each task either reuses an
     * idle thread or starts a new one, and idle threads end after 60 seconds.
     */
    private static ExecutorService cachedExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), threadFactory);

    private static ScheduledExecutorService scheduledExecutor = new ScheduledThreadPoolExecutor(Runtime.getRuntime()
            .availableProcessors() * 2, threadFactory);

    /**
     * Threads above the core count start only once the 1024-slot queue is full. Beyond the
     * maximum, the default policy rejects the task with a RejectedExecutionException. With 4
     * processors that means 40 core threads, then 1024 queued tasks, then up to 24 extra threads.
     */
    private static ExecutorService workerExecutor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors() * 10,
            Runtime.getRuntime().availableProcessors() * 16, 0, TimeUnit.NANOSECONDS,
            new LinkedBlockingQueue<Runnable>(1024), threadFactory);


    private static ExecutorService fixedExecutor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors() * 2,
            Runtime.getRuntime().availableProcessors() * 2, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(1024), threadFactory);

    private static ExecutorService singleExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(1024), threadFactory);

    /**
     * Tasks run on daemon worker threads and can be rejected under heavy load, as described for
     * workerExecutor.
     */
    public static void execute(Runnable task) {
        workerExecutor.execute(task);
    }
}
