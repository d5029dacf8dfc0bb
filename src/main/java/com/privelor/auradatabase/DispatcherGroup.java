/*
 * Counts pending tasks through enter and leave, and runs the callback stored by notify on the
 * calling thread once the count is at or below zero.
 */
package com.privelor.auradatabase;

public class DispatcherGroup {
    private int count;
    private Runnable runnable;

    public DispatcherGroup() {
        this.count = 0;
    }

    public synchronized void enter() {
        count++;
    }

    public synchronized void leave() {
        count--;
        notifyGroup();
    }

    public void notify(Runnable runnable) {
        this.runnable = runnable;
        notifyGroup();
    }

    private void notifyGroup() {
        if (count <= 0 && this.runnable != null)
            this.runnable.run();
    }
}
