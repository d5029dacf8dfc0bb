/*
 * Priority thread pool that times the tasks it wraps and logs the slow ones. The newTaskFor
 * overrides put callables into MonitorCallable and runnables into MonitorRunnable before the
 * parent class builds its future, so the priority copied at each layer reaches the queue
 * comparator. Each wrapper records when it was created, measures the start and end of the wrapped
 * task, and passes the three timestamps to getMonitorMessage. That method returns text only when
 * the wait or the run took at least 200 ms. Runnables are logged through AsyncLog at error level
 * and callables at debug level.
 */
package com.calverex.smart.asynclib.threadpool;

import com.calverex.smart.asynclib.AsyncLog;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 带监测执行情况的优先级线程池
 */
public class MonitorPriorityThreadPool extends  PriorityThreadPool{

    private static final String TAG = "ThreadPoolMonitor";

    private final String tag;

    public MonitorPriorityThreadPool(int corePoolSize, String tag) {
        super(corePoolSize);
        this.tag = tag;
    }


    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // The parent wraps the MonitorCallable in a PriorityFutureTask, which reads its priority
        // from it. The MonitorCallable took that priority from the given callable, so it passes
        // through both layers.
        return super.newTaskFor(new MonitorCallable<T>(callable,this,tag));
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // The one-argument newTaskFor adds the MonitorRunnable, then the parent builds the future
        // around it, as for submit(runnable, value).
        return super.newTaskFor(newTaskFor(runnable),value);
    }

    @Override
    protected Runnable newTaskFor(Runnable runnable) {
        // The parent's execute calls this only for commands without ITaskPriority, so plain
        // runnables get timed. Commands that already carry a priority are passed on unwrapped and
        // are not timed here.
        return new MonitorRunnable(runnable,this,tag);
    }



    /**
     * Priority is copied from the wrapped task; if it has none it stays 50.
     */
    public static class MonitorRunnable implements Runnable, ITaskPriority {
        private final Runnable innerRun;

        private final long timeRunnableCreated;

        private final ThreadPoolExecutor executor;

        private final String tag;

        private int taskPriority = 50;

        private MonitorRunnable(Runnable runnable,ThreadPoolExecutor executor,String tag) {
            this.executor = executor;
            this.tag= tag;
            // The creation time is taken when the wrapper is built, at submission, so start time
            // minus this is the time spent queued.
            timeRunnableCreated = System.currentTimeMillis();
            this.innerRun = runnable;
            if(runnable instanceof ITaskPriority){
                this.taskPriority = ((ITaskPriority) runnable).priority();
            }
        }

        @Override
        public void run() {
            if(innerRun != null){
                long timeRunnableStartRun = System.currentTimeMillis();
                // If the wrapped task throws, the exception leaves run before the end time is
                // taken, and nothing is logged.
                innerRun.run();
                long timeRunnableEndRun = System.currentTimeMillis();
                String message = getMonitorMessage(innerRun,timeRunnableCreated,timeRunnableStartRun,timeRunnableEndRun,executor,tag);
                if(message != null){
                    AsyncLog.asyncLog.e(TAG,message);
                }
            }
        }

        @Override
        public int priority() {
            return taskPriority;
        }
    }

    public static class MonitorCallable<V> implements Callable<V>,ITaskPriority {

        private int taskPriority;

        private String tag;

        private final Callable<V> innerRun;

        private final long timeRunnableCreated;

        private final ThreadPoolExecutor executor;

        private MonitorCallable(Callable<V> runnable, ThreadPoolExecutor executor, String tag) {
            this.taskPriority = 50;
            this.executor = executor;
            timeRunnableCreated = System.currentTimeMillis();
            this.innerRun = runnable;
            this.tag = tag;
            if(runnable instanceof  ITaskPriority){
                taskPriority = ((ITaskPriority) runnable).priority();
            }
        }

        @Override
        public V call() throws Exception {
            V v = null;
            long timeRunnableStartRun = System.currentTimeMillis();
            if(innerRun != null){
                v = innerRun.call();
                long timeRunnableEndRun = System.currentTimeMillis();
                String message = getMonitorMessage(innerRun,timeRunnableCreated,timeRunnableStartRun,timeRunnableEndRun,executor,tag);
                if(message != null){
                    AsyncLog.asyncLog.d(TAG,message);
                }
            }
            return v;
        }

        @Override
        public int priority() {
            return taskPriority;
        }
    }

    private static String getMonitorMessage(Object task, long timeRunnableCreated, long timeRunnableStartRun, long timeRunnableEndRun, ThreadPoolExecutor executor,String tag){
        long timeRunnableWaitTime = timeRunnableStartRun - timeRunnableCreated;
        long timeRunnableRunTime = timeRunnableEndRun - timeRunnableStartRun;
        // Quiet case: a task that waited 150 ms and ran 120 ms gives null, while one that waited
        // 150 ms and ran 250 ms produces a message.
        if(timeRunnableWaitTime < 200 && timeRunnableRunTime < 200){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Lists the class name of every task still queued, each followed by a comma. A priority
        // queue's iterator yields its entries in no particular order.
        Iterator<Runnable> iterator = executor.getQueue().iterator();
        while (iterator.hasNext()){
            Runnable runnable = iterator.next();
            if(runnable != null){
                sb.append(runnable.getClass().getName()).append(",");
            }
        }
        Object runnable = task;
        // Unwraps nested monitor wrappers so the message names the innermost task.
        while (runnable instanceof MonitorRunnable || runnable instanceof MonitorCallable){
            if(runnable instanceof MonitorRunnable){
                runnable = ((MonitorRunnable) runnable).innerRun;
            }else{
                runnable = ((MonitorCallable<?>) runnable).innerRun;
            }
        }
        StringBuilder monitorMessage = new StringBuilder();
        // Durations are divided by 1000 to give seconds, so 1500 ms shows as 1.5.
        monitorMessage.append("@").append(tag)
                .append(" Task ").append(runnable.getClass().getName()).append("@").append(runnable.hashCode())
                .append(" was created at ").append(timeRunnableCreated)
                .append(",started at ").append(timeRunnableStartRun)
                .append(",ended at ").append(timeRunnableEndRun)
                .append(".The task waited for ").append((timeRunnableWaitTime)/1000.0f).append(" seconds")
                .append(", executed for ").append((timeRunnableRunTime)/1000.0f).append(" seconds ")
                .append(".The executor is ").append(executor).append(",workQueue is [").append(sb).append("].");
        return monitorMessage.toString();
    }
}
