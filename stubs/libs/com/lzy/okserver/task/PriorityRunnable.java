// Stand-in for the outside library OkServer 2 (com.lzy.okserver.task.PriorityRunnable), written for this project.
package com.lzy.okserver.task;

import java.util.concurrent.atomic.AtomicLong;

/** Runnable ordered by priority (higher first), then by submission order. */
public class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {

    private static final AtomicLong SEQ = new AtomicLong();

    public final int priority;
    private final long seq = SEQ.getAndIncrement();
    private final Runnable runnable;

    public PriorityRunnable(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }

    @Override
    public int compareTo(PriorityRunnable o) {
        if (priority != o.priority) return priority > o.priority ? -1 : 1;
        return Long.compare(seq, o.seq);
    }
}
