// Stand-in for the outside library OkServer 2 (com.lzy.okserver.ProgressListener), written for this project.
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;

/** Events of a task, called on the main thread. */
public interface ProgressListener<T> {

    void onStart(Progress progress);

    void onProgress(Progress progress);

    void onError(Progress progress);

    void onFinish(T t, Progress progress);

    void onRemove(Progress progress);
}
