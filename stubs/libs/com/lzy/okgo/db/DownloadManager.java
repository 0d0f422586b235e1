// Stand-in for the outside library OkGo 3 (com.lzy.okgo.db.DownloadManager), written for this project.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Records of the OkDownload tasks, by tag. Kept in memory for the life of the process. */
public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<String, Progress> records = new LinkedHashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Inserts or replaces the record of progress.tag. */
    public synchronized boolean replace(Progress progress) {
        if (progress == null || progress.tag == null) return false;
        records.put(progress.tag, progress);
        return true;
    }

    /** Same as replace. */
    public boolean update(Progress progress) {
        return replace(progress);
    }

    public synchronized Progress get(String tag) {
        return records.get(tag);
    }

    public synchronized void delete(String tag) {
        records.remove(tag);
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(records.values());
    }

    /** Records with status FINISH. */
    public synchronized List<Progress> getFinished() {
        List<Progress> out = new ArrayList<>();
        for (Progress p : records.values()) if (p.status == Progress.FINISH) out.add(p);
        return out;
    }

    /** Records not yet finished. */
    public synchronized List<Progress> getDownloading() {
        List<Progress> out = new ArrayList<>();
        for (Progress p : records.values()) if (p.status != Progress.FINISH) out.add(p);
        return out;
    }

    public synchronized boolean clear() {
        records.clear();
        return true;
    }
}
