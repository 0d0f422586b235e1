// Stand-in for the outside library com.android.libs.http (HttpRequestFactory), written for this project.
package com.android.libs.http.http;

import android.os.Handler;
import android.os.Looper;

import com.android.libs.http.callbacks.ResultCallbackAdapt;
import com.android.libs.http.request.CommonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;

/**
 * Sends requests to the backend gateway: an HTTP POST to baseUrl + req.postfix() with the form
 * fields param (the request's JSON), token and next (""). The JSON reply is parsed with Gson into
 * the callback's type argument. Every callback runs on the main thread.
 */
public final class HttpRequestFactory {

    /** LiveEventBus key of the FileSizeBean progress events. */
    public static final String PROGRESS_EVENT = "downloadprogress";

    private static final Gson GSON = new Gson();
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private static final long PROGRESS_INTERVAL_MS = 200;
    private static volatile String baseUrl = "";
    private static Handler main;

    private HttpRequestFactory() {
    }

    /** Sets the URL every postfix is appended to, e.g. "http://127.0.0.1:8080/ncsr-api/service/v1/". */
    public static void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** Posts the form fields param, token and next of {@code req} and parses the reply. */
    public static <T> void doPost(CommonRequest req, ResultCallbackAdapt<T> cb) {
        Request request;
        try {
            FormBody.Builder form = new FormBody.Builder();
            form.add("param", str(prop(req, "param")));
            form.add("token", token(req));
            form.add("next", "");
            request = new Request.Builder().url(url(req)).post(form.build()).build();
        } catch (RuntimeException e) {
            fail(cb, new ApiException(-3, "请求参数错误: " + e.getMessage(), String.valueOf(e), e));
            return;
        }
        send(request, cb, null, false);
    }

    /**
     * Upload (download == false): a multipart POST of param, token, next and the file part "file"
     * read from the request's field {@code file} (a local path), named after its {@code fileName}
     * (from the object, else from the param JSON, else the file's own name). Download (download ==
     * true): the plain form POST of doPost. With {@code progress} true, the transfer (upload body,
     * or reply body for a download) is reported to {@code ucb} (fraction 0..1) and posted as a
     * FileSizeBean (percent 0..100) on the LiveEventBus key "downloadprogress".
     *
     * @param tag used as the OkHttp request tag when not null
     */
    public static <T> void exec(Object req, ResultCallbackAdapt<T> cb, boolean progress, Object tag,
                                UCallback ucb, boolean download) {
        Request request;
        try {
            String param = str(prop(req, "param"));
            RequestBody body;
            if (download) {
                body = new FormBody.Builder().add("param", param).add("token", token(req)).add("next", "").build();
            } else {
                Object path = prop(req, "file");
                if (path == null) throw new IllegalArgumentException("no file to upload");
                File file = new File(path.toString());
                if (!file.isFile()) throw new IllegalArgumentException("file not found: " + file);
                String name = str(prop(req, "fileName"));
                if (name.isEmpty()) name = jsonString(param, "fileName");
                if (name.isEmpty()) name = file.getName();
                body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("param", param)
                        .addFormDataPart("token", token(req))
                        .addFormDataPart("next", "")
                        .addFormDataPart("file", name, new FileBody(file, progress ? ucb : null))
                        .build();
            }
            Request.Builder b = new Request.Builder().url(url(req)).post(body);
            if (tag != null) b.tag(tag);
            request = b.build();
        } catch (RuntimeException e) {
            String m = "请求参数错误: " + e.getMessage();
            if (ucb != null) post(() -> ucb.onFail(-3, m));
            fail(cb, new ApiException(-3, m, String.valueOf(e), e));
            return;
        }
        send(request, cb, ucb, download && progress);
    }

    // ---- transport ----

    /** Runs the call; failures also go to {@code ucb.onFail}; with {@code readProgress} the reply body's reading is reported. */
    private static <T> void send(Request request, ResultCallbackAdapt<T> cb, UCallback ucb, boolean readProgress) {
        HttpRequestManager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (ucb != null) post(() -> ucb.onFail(-1, String.valueOf(e.getMessage())));
                fail(cb, new ApiException(-1, "网络连接失败: " + e.getMessage(), String.valueOf(e), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    text = body == null ? "" : (readProgress && ucb != null ? readWithProgress(body, ucb) : body.string());
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (call.isCanceled()) return;
                if (!response.isSuccessful()) {
                    if (ucb != null) post(() -> ucb.onFail(response.code(), response.message()));
                    fail(cb, new ApiException(response.code(), "服务器错误 HTTP " + response.code(), snippet(text), null));
                    return;
                }
                T result;
                try {
                    Type type = cb.getResponseType();
                    result = GSON.fromJson(text, type);
                    if (result == null) throw new IllegalStateException("empty reply");
                } catch (RuntimeException e) {
                    if (ucb != null) post(() -> ucb.onFail(-2, "bad reply"));
                    fail(cb, new ApiException(-2, "数据解析失败: " + e.getMessage(), snippet(text), e));
                    return;
                }
                post(() -> cb.doOnResponse(result));
            }
        });
    }

    private static String readWithProgress(ResponseBody body, UCallback ucb) throws IOException {
        long total = body.contentLength();
        BufferedSource src = body.source();
        okio.Buffer buf = new okio.Buffer();
        Progress p = new Progress(ucb);
        long n;
        while ((n = src.read(buf, 8192)) != -1) p.add(n, total, false);
        p.add(0, total, true);
        return buf.readString(charset(body));
    }

    private static java.nio.charset.Charset charset(ResponseBody body) {
        MediaType t = body.contentType();
        java.nio.charset.Charset c = t == null ? null : t.charset();
        return c == null ? java.nio.charset.StandardCharsets.UTF_8 : c;
    }

    /** A file request body that reports how much of it has been written. */
    private static final class FileBody extends RequestBody {
        private final File file;
        private final UCallback ucb;

        FileBody(File file, UCallback ucb) {
            this.file = file;
            this.ucb = ucb;
        }

        @Override
        public MediaType contentType() {
            return OCTET;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            Progress p = ucb == null ? null : new Progress(ucb);
            byte[] buf = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    sink.write(buf, 0, n);
                    if (p != null) p.add(n, total, false);
                }
            }
            sink.flush();
            if (p != null) p.add(0, total, true);
        }
    }

    /** Throttled progress reporting to a UCallback and the "downloadprogress" event. */
    private static final class Progress {
        private final UCallback ucb;
        private long current;
        private long last;

        Progress(UCallback ucb) {
            this.ucb = ucb;
        }

        void add(long n, long total, boolean done) {
            current += n;
            long now = System.currentTimeMillis();
            if (!done && now - last < PROGRESS_INTERVAL_MS) return;
            last = now;
            long cur = current;
            long tot = total > 0 ? total : cur;
            float fraction = tot > 0 ? Math.min(1f, (float) cur / tot) : (done ? 1f : 0f);
            post(() -> {
                ucb.onProgress(cur, tot, fraction);
                LiveEventBus.get(PROGRESS_EVENT).post(new FileSizeBean(tot, cur, fraction * 100f));
            });
        }
    }

    // ---- helpers ----

    private static String url(Object req) {
        Object postfix = req instanceof CommonRequest ? ((CommonRequest) req).postfix() : prop(req, "postfix");
        if (postfix == null) throw new IllegalArgumentException("postfix() is null for " + req.getClass().getName());
        String p = postfix.toString();
        if (p.startsWith("http://") || p.startsWith("https://")) return p;
        String base = baseUrl;
        if (base.endsWith("/") && p.startsWith("/")) p = p.substring(1);
        else if (!base.isEmpty() && !base.endsWith("/") && !p.startsWith("/")) p = "/" + p;
        return base + p;
    }

    private static String token(Object req) {
        Object t = req instanceof CommonRequest ? ((CommonRequest) req).getToken() : prop(req, "token");
        return str(t);
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    /** Reads a field (any visibility, searched up the class chain), else a getter or no-arg method of that name. */
    private static Object prop(Object obj, String name) {
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                break;
            }
        }
        String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String m : new String[]{getter, name}) {
            try {
                Method method = obj.getClass().getMethod(m);
                return method.invoke(obj);
            } catch (ReflectiveOperationException ignored) {
                // try the next name
            }
        }
        return null;
    }

    private static String jsonString(String json, String key) {
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String snippet(String text) {
        return text == null ? "" : (text.length() > 500 ? text.substring(0, 500) : text);
    }

    private static <T> void fail(ResultCallbackAdapt<T> cb, ApiException e) {
        post(() -> cb.doOnError(e));
    }

    private static synchronized void post(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }
}
