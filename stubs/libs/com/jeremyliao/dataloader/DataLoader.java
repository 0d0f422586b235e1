// Stand-in for the outside library DataLoader (com.jeremyliao.dataloader), written for this project.
package com.jeremyliao.dataloader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.jeremyliao.dataloader.interfaces.LoadListener;
import com.jeremyliao.dataloader.interfaces.LoadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Preloads data for the next screen: load() starts the task at once and returns an id; the next
 * screen listens with that id and gets the data on the main thread once it is there.
 */
public final class DataLoader {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Map<Integer, MutableLiveData<Object>> RESULTS = new ConcurrentHashMap<>();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private DataLoader() {
    }

    public static <T> int load(LoadTask<T> task) {
        int id = NEXT_ID.incrementAndGet();
        MutableLiveData<Object> result = new MutableLiveData<>();
        RESULTS.put(id, result);
        POOL.execute(() -> result.postValue(task.loadData()));
        return id;
    }

    /** Delivers the data of load {@code id} while {@code owner} is active; an unknown id delivers nothing. */
    public static void listen(int id, LifecycleOwner owner, LoadListener listener) {
        MutableLiveData<Object> result = RESULTS.get(id);
        if (result != null) result.observe(owner, listener::onDataArrived);
    }
}
