/*
 * Future for submitted work that exposes a priority to the pool's queue comparator. It copies the
 * priority of the given runnable or callable once, at construction, and keeps 50 when that object
 * has none.
 */
package com.calverex.smart.asynclib.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PriorityFutureTask<T> extends FutureTask<T> implements ITaskPriority{

    int taskPriority = 50;

    PriorityFutureTask(Runnable runnable, T result) {
        super(runnable, result);
        if (runnable instanceof ITaskPriority){
            taskPriority = ((ITaskPriority) runnable).priority();
        }
    }

    PriorityFutureTask(Callable<T> callable) {
        super(callable);
        if (callable instanceof ITaskPriority){
            taskPriority = ((ITaskPriority) callable).priority();
        }
    }

    @Override
    public int priority() {
        return taskPriority;
    }
}
