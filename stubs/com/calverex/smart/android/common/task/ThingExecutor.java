// Stand-in for the device-cloud SDK's ThingExecutor: its shared background pool (called members only).
package com.calverex.smart.android.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThingExecutor {
    private static final ThingExecutor INSTANCE = new ThingExecutor();

    /** Runs a task on the pool; when the pool is saturated the caller's thread runs it. */
    private final ThreadPoolExecutor callerRuns = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(64), r -> new Thread(r, "ThingExecutor"), new ThreadPoolExecutor.CallerRunsPolicy());

    private final ThreadPoolExecutor discardOldest = new ThreadPoolExecutor(1, 2, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(64), r -> new Thread(r, "ThingExecutor-discard"), new ThreadPoolExecutor.DiscardOldestPolicy());

    private final ExecutorService single = Executors.newSingleThreadExecutor(r -> new Thread(r, "ThingExecutor-single"));

    public static ThingExecutor getInstance() {
        return INSTANCE;
    }

    public void excutorCallerRunsPolicy(Runnable r) {
        callerRuns.execute(r);
    }

    /** The SDK runs these on a backup pool; here they share the one pool. */
    public void executorBackupPolicy(Runnable r) {
        callerRuns.execute(r);
    }

    /** Drops the oldest waiting task when the pool is saturated. */
    public void excutorDiscardOldestPolicy(Runnable r) {
        discardOldest.execute(r);
    }

    /** Runs the tasks one after another, in the order given. */
    public void executeSingleThread(Runnable r) {
        single.execute(r);
    }

    public ExecutorService getThingExecutorService() {
        return callerRuns;
    }
}
