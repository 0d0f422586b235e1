// Stand-in for the outside library OkGo 3 (com.lzy.okgo.request.base.Request), written for this project.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * A request with string parameters. {@link #execute(Callback)} runs it asynchronously: HTTP 404 or
 * >= 500 is an error, any other reply goes to the callback's convertResponse. Callbacks run on the
 * main thread.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected Object tag;
    private volatile Call rawCall;

    protected Request(String url) {
        this.url = url;
    }

    public R params(String key, String value) {
        if (key != null) params.put(key, value == null ? "" : value);
        return (R) this;
    }

    public R params(Map<String, String> map) {
        if (map != null) for (Map.Entry<String, String> e : map.entrySet()) params(e.getKey(), e.getValue());
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public LinkedHashMap<String, String> getParams() {
        return params;
    }

    /** Builds the OkHttp request. */
    public abstract okhttp3.Request generateRequest();

    /** A new OkHttp call for this request (each call to this method makes a new one). */
    public Call getRawCall() {
        rawCall = OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
        return rawCall;
    }

    /** Runs the request on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return getRawCall().execute();
    }

    /** Runs the request in the background and reports to {@code callback} on the main thread. */
    public void execute(Callback<T> callback) {
        OkGo.getInstance().getDelivery().post(() -> callback.onStart(this));
        Call call;
        try {
            call = getRawCall();
        } catch (RuntimeException e) { // bad URL
            deliverError(callback, Response.error(null, null, e));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, Response.error(call, null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    int code = raw.code();
                    if (code == 404 || code >= 500) {
                        deliverError(callback, Response.error(call, raw, new HttpException(raw)));
                        return;
                    }
                    T body = callback.convertResponse(raw);
                    Response<T> ok = Response.success(body, call, raw);
                    OkGo.getInstance().getDelivery().post(() -> {
                        callback.onSuccess(ok);
                        callback.onFinish();
                    });
                } catch (Throwable t) {
                    deliverError(callback, Response.error(call, raw, t));
                } finally {
                    raw.close();
                }
            }
        });
    }

    /** Cancels the last call made by this request. */
    public void cancel() {
        Call c = rawCall;
        if (c != null) c.cancel();
    }

    private void deliverError(Callback<T> callback, Response<T> r) {
        OkGo.getInstance().getDelivery().post(() -> {
            callback.onError(r);
            callback.onFinish();
        });
    }
}
