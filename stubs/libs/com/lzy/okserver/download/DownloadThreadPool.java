// Stand-in for the outside library OkServer 2 (com.lzy.okserver.download.DownloadThreadPool), written for this project.
package com.lzy.okserver.download;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs download tasks, at most corePoolSize at a time (default 3), higher priority first. */
public class DownloadThreadPool {

    private final AtomicInteger count = new AtomicInteger();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
            new PriorityBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "OkDownload-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            });

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /** Number of downloads that run at the same time (at least 1). */
    public synchronized void setCorePoolSize(int size) {
        int n = Math.max(1, size);
        if (n > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(n);
            executor.setCorePoolSize(n);
        } else {
            executor.setCorePoolSize(n);
            executor.setMaximumPoolSize(n);
        }
    }

    public void execute(Runnable runnable) {
        if (runnable != null) executor.execute(runnable);
    }

    public boolean remove(Runnable runnable) {
        return runnable != null && executor.remove(runnable);
    }
}
