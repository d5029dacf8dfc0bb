/*
 * A one-method interface. Any int is allowed, negatives included.
 */
package com.calverex.smart.asynclib.threadpool;

/**
 * A task that carries its priority; the priority pool runs smaller values first.
 */
public interface ITaskPriority {
    int priority();
}
