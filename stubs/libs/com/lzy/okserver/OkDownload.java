// Stand-in for the outside library OkServer 2 (com.lzy.okserver.OkDownload), written for this project.
package com.lzy.okserver;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.download.DownloadThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Download queue: tasks by tag, run on a shared thread pool, saved into the folder set here. */
public final class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> taskMap = Collections.synchronizedMap(new LinkedHashMap<>());
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private volatile String folder;

    private OkDownload() {
    }

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task of {@code tag}, made from {@code request} if there is none yet. */
    public static DownloadTask request(String tag, Request<File, ?> request) {
        synchronized (INSTANCE.taskMap) {
            DownloadTask task = INSTANCE.taskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                INSTANCE.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /** A task for a stored record (e.g. from DownloadManager.getAll()). */
    public static DownloadTask restore(Progress progress) {
        synchronized (INSTANCE.taskMap) {
            DownloadTask task = INSTANCE.taskMap.get(progress.tag);
            if (task == null) {
                task = new DownloadTask(progress);
                INSTANCE.taskMap.put(progress.tag, task);
            }
            return task;
        }
    }

    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Progress p : progressList) tasks.add(restore(p));
        return tasks;
    }

    /** Folder new tasks save into; default OkGo's default folder. */
    public String getFolder() {
        return folder != null ? folder : OkGo.getInstance().getDefaultFolder();
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public boolean hasTask(String tag) {
        return taskMap.containsKey(tag);
    }

    public DownloadTask removeTask(String tag) {
        return taskMap.remove(tag);
    }

    private List<DownloadTask> tasks() {
        synchronized (taskMap) {
            return new ArrayList<>(taskMap.values());
        }
    }

    /** Starts every task that is not running or finished. */
    public void startAll() {
        for (DownloadTask t : tasks()) t.start();
    }

    public void pauseAll() {
        for (DownloadTask t : tasks()) t.pause();
    }

    /** Removes every task and its record, keeping the downloaded files. */
    public void removeAll() {
        removeAll(false);
    }

    public void removeAll(boolean deleteFiles) {
        for (DownloadTask t : tasks()) t.remove(deleteFiles);
    }

    /** The stored record of {@code tag}, if any. */
    public Progress getProgress(String tag) {
        return DownloadManager.getInstance().get(tag);
    }
}
