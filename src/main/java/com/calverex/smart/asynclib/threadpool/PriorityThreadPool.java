/*
 * Fixed-size executor whose waiting tasks sit in an unbounded priority queue ordered by
 * ITaskPriority. execute wraps any command lacking a priority in a PriorityRunnable, and the
 * newTaskFor overrides make submit build PriorityFutureTask objects. Threads come from
 * CustomThreadFactory with TAG and background thread priority.
 */
package com.calverex.smart.asynclib.threadpool;

import android.os.Process;

import com.calverex.smart.asynclib.AsyncLog;
import com.calverex.smart.asynclib.schedulers.CustomThreadFactory;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 支持任务优先级的异步计算用线程池
 * 核心线程数与最大线程数都是corePoolSize，等待中的任务放在PriorityBlockingQueue中
 *
 * 这里新增了比较器来进行优先级排序
 */
public class PriorityThreadPool extends ThreadPoolExecutor {

    private static final String TAG = "PriorityComputationThread";

    private static class CustomComparator implements Comparator<Runnable> {

        CustomComparator() {
        }

        @Override
        public int compare(Runnable runnable, Runnable runnable1) {
            if (runnable instanceof ITaskPriority && runnable1 instanceof ITaskPriority){
                // Ascending order, so the lowest number is dequeued first: priorities 10 and 50
                // give -40, and 10 runs first. Tasks compare as equal if either one has no
                // priority.
                return ((ITaskPriority) runnable).priority() - ((ITaskPriority) runnable1).priority();
            }
            return 0;
        }
    }

    public PriorityThreadPool(int corePoolSize) {
        super(corePoolSize,corePoolSize,60L, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>(11,new CustomComparator()),
                new CustomThreadFactory(TAG, Process.THREAD_PRIORITY_BACKGROUND),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        AsyncLog.asyncLog.e(TAG,"priority thread pool happened reject execution!!");
                    }
                });
        // Because core and maximum sizes are equal, this lets every thread exit after 60 idle
        // seconds.
        this.allowCoreThreadTimeOut(true);
    }


    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFutureTask<T>(callable);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T result) {
        return new PriorityFutureTask<T>(runnable,result);
    }

    /**
     * This is not an override of ThreadPoolExecutor; it is a hook used by execute that subclasses
     * replace.
     */
    protected Runnable newTaskFor(Runnable runnable){
        return new PriorityRunnable(runnable);
    }


    @Override
    public void execute(Runnable command) {
        // 优先级Runnable 直接执行，普通Runnable 转换成优先级Runnable 然后执行
        super.execute( !(command instanceof ITaskPriority) ? newTaskFor(command) : command);
    }

}
