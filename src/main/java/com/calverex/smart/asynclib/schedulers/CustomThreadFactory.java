/*
 * Stores the pool name and the priority and counts the threads it makes. Each call wraps the task
 * so that the new thread applies the priority itself before the task runs.
 */
package com.calverex.smart.asynclib.schedulers;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the pool's threads: named after the pool ("name-1", "name-2", ...), each running at the
 * given android.os.Process thread priority.
 */
public class CustomThreadFactory implements ThreadFactory {

    private final String name;

    private final int threadPriority;

    /**
     * Shared by all calls. incrementAndGet keeps the numbers distinct even when threads are made
     * concurrently.
     */
    private final AtomicInteger count = new AtomicInteger();

    public CustomThreadFactory(String name, int threadPriority) {
        this.name = name;
        this.threadPriority = threadPriority;
    }

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // The one-argument setThreadPriority changes the calling thread, so it must run
                // here inside the new thread and not in newThread.
                Process.setThreadPriority(threadPriority);
                r.run();
            }
        }, name + "-" + count.incrementAndGet());
    }
}
