// Stand-in for the outside library OkGo 3 (com.lzy.okgo.callback.Callback), written for this project.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** Request callback. convertResponse runs on a background thread, every other method on the main thread. */
@SuppressWarnings("rawtypes")
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);

    /** Turns the raw reply into T (background thread). */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
