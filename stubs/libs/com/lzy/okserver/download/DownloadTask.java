// Stand-in for the outside library OkServer 2 (com.lzy.okserver.download.DownloadTask), written for this project.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.task.PriorityRunnable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * One queued download. The reply of its request is saved in progress.folder under
 * progress.fileName (default: Content-Disposition filename, else the last URL segment). HTTP 404
 * or >= 500 is an error. A paused task starts again from the beginning. Listeners are called on
 * the main thread.
 */
public class DownloadTask implements Runnable {

    public final Progress progress;
    public final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private PriorityRunnable runnable;
    private volatile Call call;

    public DownloadTask(String tag, Request<File, ?> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        progress.request = request;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Serializable extra) {
        progress.extra1 = extra;
        return this;
    }

    public DownloadTask extra2(Serializable extra) {
        progress.extra2 = extra;
        return this;
    }

    public DownloadTask extra3(Serializable extra) {
        progress.extra3 = extra;
        return this;
    }

    /** Stores the record in DownloadManager. */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(DownloadListener listener) {
        if (listener != null) unRegister(listener.tag);
    }

    public void unRegister(Object tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** Queues the task (status NONE, PAUSE or ERROR); a finished task reports onFinish again. */
    public void start() {
        // Unlike OkServer, whose start() throws IllegalStateException when the task has not been
        // saved to DownloadManager and added to OkDownload, this stub saves the record and adds
        // the task itself.
        if (DownloadManager.getInstance().get(progress.tag) == null) save();
        if (!OkDownload.getInstance().hasTask(progress.tag)) OkDownload.getInstance().getTaskMap().put(progress.tag, this);
        synchronized (this) {
            int s = progress.status;
            if (s == Progress.FINISH) {
                File f = progress.filePath == null ? null : new File(progress.filePath);
                if (f != null && f.isFile()) {
                    post(l -> l.onFinish(f, progress));
                } else {
                    progress.status = Progress.ERROR;
                    progress.exception = new FileNotFoundException("downloaded file is gone; call restart()");
                    post(l -> l.onError(progress));
                }
                return;
            }
            if (s == Progress.WAITING || s == Progress.LOADING) return;
            if (progress.request == null) {
                progress.status = Progress.ERROR;
                progress.exception = new IllegalStateException("task has no request");
                post(l -> l.onError(progress));
                return;
            }
            // Status, sizes and errors change here only in memory, and the record in
            // DownloadManager is not rewritten as the download goes. OkServer instead updates the
            // stored record on each status or progress change, so a record read back later shows
            // what was last saved.
            progress.status = Progress.WAITING;
            progress.exception = null;
            runnable = new PriorityRunnable(progress.priority, this);
        }
        post(l -> l.onStart(progress));
        post(l -> l.onProgress(progress));
        OkDownload.getInstance().getThreadPool().execute(runnable);
    }

    /** Downloads again from the beginning, deleting the old file. */
    public void restart() {
        pause();
        if (progress.filePath != null) new File(progress.filePath).delete();
        synchronized (this) {
            progress.status = Progress.NONE;
            progress.currentSize = 0;
            progress.fraction = 0;
            progress.totalSize = -1;
        }
        start();
    }

    /** Stops a waiting or running task (status PAUSE). */
    public void pause() {
        boolean report;
        synchronized (this) {
            int s = progress.status;
            if (s != Progress.WAITING && s != Progress.LOADING) return;
            progress.status = Progress.PAUSE;
            report = s == Progress.WAITING;
            OkDownload.getInstance().getThreadPool().remove(runnable);
        }
        Call c = call;
        if (c != null) c.cancel();
        if (report) post(l -> l.onProgress(progress)); // a running task reports when its thread stops
    }

    public DownloadTask remove() {
        return remove(false);
    }

    /** Stops the task and drops it and its record; the file is deleted only if asked. */
    public DownloadTask remove(boolean deleteFile) {
        pause();
        if (deleteFile && progress.filePath != null) new File(progress.filePath).delete();
        DownloadManager.getInstance().delete(progress.tag);
        DownloadTask task = OkDownload.getInstance().removeTask(progress.tag);
        post(l -> l.onRemove(progress));
        OkGo.getInstance().getDelivery().post(() -> {
            synchronized (listeners) {
                listeners.clear();
            }
        });
        return task;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING) return;
            progress.status = Progress.LOADING;
        }
        okhttp3.Response raw = null;
        try {
            Call c = progress.request.getRawCall();
            call = c;
            if (progress.status == Progress.PAUSE) c.cancel();
            raw = c.execute();
            if (raw.code() == 404 || raw.code() >= 500) throw new HttpException(raw);
            File file = new FileConvert(progress.folder, progress.fileName)
                    .convert(raw, p -> post(l -> l.onProgress(progress)), progress);
            progress.date = System.currentTimeMillis();
            post(l -> l.onFinish(file, progress));
        } catch (Throwable e) {
            if (progress.status == Progress.PAUSE) {
                post(l -> l.onProgress(progress));
            } else {
                progress.status = Progress.ERROR;
                progress.exception = e;
                post(l -> l.onError(progress));
            }
        } finally {
            call = null;
            if (raw != null) raw.close();
        }
    }

    private interface Event {
        void fire(DownloadListener l);
    }

    private void post(Event event) {
        OkGo.getInstance().getDelivery().post(() -> {
            ArrayList<DownloadListener> ls;
            synchronized (listeners) {
                ls = new ArrayList<>(listeners.values());
            }
            for (DownloadListener l : ls) event.fire(l);
        });
    }
}
