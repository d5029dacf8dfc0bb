/*
 * Wraps a runnable with a fixed priority, 50 unless one is given, and runs it unchanged so the
 * pool's comparator can order it.
 */
package com.calverex.smart.asynclib.threadpool;

/**
 * 任务优先级
 */
public class PriorityRunnable implements Runnable,ITaskPriority {

    private final Runnable task;

    private int taskPriority;

    public PriorityRunnable(Runnable task) {
        this(task,50);
    }

    public PriorityRunnable(Runnable task, int taskPriority) {
        this.task = task;
        this.taskPriority = taskPriority;
    }

    @Override
    public void run() {
        task.run();
    }

    @Override
    public int priority() {
        return taskPriority;
    }
}
