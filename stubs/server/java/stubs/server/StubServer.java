// Stand-in for the app's backend server (not the real one): plain JDK HTTP server + Gson, data in memory (see Store).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * API: POST {base}/ncsr-api/service/v1/{postfix} with form fields param (JSON), token, next
 * (urlencoded or multipart). Static files: GET {base}/ncsr-static/{path}.
 */
public class StubServer {
    public static final String API = "/ncsr-api/service/v1/";
    public static final String STATIC = "/ncsr-static/";

    /** A business error: answered as head.status = code, head.message = "[code] text". */
    public static class ApiError extends RuntimeException {
        public final String code;
        public ApiError(String code, String text) { super("[" + code + "] " + text); this.code = code; }
    }

    /** A download's failure: answered as HTTP 404 (a client would save a JSON error as the file). */
    public static class NotFound extends ApiError {
        public NotFound(String text) { super("404", text); }
    }

    /** A file answered as raw bytes, named in Content-Disposition (downloads). */
    public record FileReply(String name, byte[] data) {}

    /** One uploaded multipart file part. */
    public record Part(String name, String filename, String contentType, byte[] data) {}

    /** One API call: the parsed form. */
    public class Call {
        public final JsonObject param;
        public final String token, next;
        public final Map<String, String> fields;
        public final Map<String, Part> files;

        Call(Map<String, String> fields, Map<String, Part> files) {
            this.fields = fields;
            this.files = files;
            this.token = fields.getOrDefault("token", "");
            this.next = fields.getOrDefault("next", "");
            String p = fields.getOrDefault("param", "");
            try {
                JsonElement e = p.isBlank() ? new JsonObject() : JsonParser.parseString(p);
                if (!e.isJsonObject()) throw new IllegalStateException();
                this.param = e.getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError("E0500", "请求参数格式错误");
            }
        }

        /** A param field as a string; "" when absent or null. */
        public String str(String name) {
            JsonElement e = param.get(name);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** A param field that must be non-empty (else E0515). */
        public String req(String name) {
            String v = str(name);
            if (v.isEmpty()) throw new ApiError("E0515", "输入值（" + name + "）不合法。");
            return v;
        }

        /** The logged-in account of this call's token; E0513 if the token is unknown or stale. */
        public Store.Account account() {
            Store.Account a = store.accountByToken(token);
            if (a == null) throw new ApiError("E0513", "账号已在其他设备登录，请重新登录");
            return a;
        }
    }

    interface Handler { Object handle(Call c); }

    private final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;

    private StubServer(Store store) {
        this.store = store;
        handlers.put("K03/RL03110000", this::appVersion);
        handlers.put("K03/RL03050000", this::document);
        handlers.put("K03/RL03002000", this::login);
        handlers.put("K03/RL03060000", this::currentMac);
        AccountApi.register(this, handlers);
        MessageApi.register(this, handlers);
        LicenceApi.register(this, handlers);
        ProfileApi.register(this, handlers);
        OrderApi.register(this, handlers);
        HomeApi.register(this, handlers);
        DetailApi.register(this, handlers);
    }

    public static StubServer start(int port) {
        StubServer s = new StubServer(Store.loadResource("/server-data.json"));
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) { throw new IllegalStateException(e); }
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        running = s;
        return s;
    }

    private static StubServer running;

    /** The server started last in this JVM (the tests' and the start's). */
    public static StubServer running() { return running; }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public int port() { return http.getAddress().getPort(); }

    public Store store() { return store; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    /** Absolute URL on this server for a path under /ncsr-static/ (absolute URLs and "" pass through). */
    public String staticUrl(String path) {
        if (path == null || path.isEmpty() || path.matches("(?i)https?://.*")) return path == null ? "" : path;
        return baseUrl() + STATIC + path.replaceFirst("^/+", "");
    }

    // ---------------------------------------------------------------- endpoints

    private Object appVersion(Call c) {
        Store.AppVersion v = store.version;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("android", version(v.android));
        d.put("iphone", version(v.iphone));
        d.put("package", staticUrl(v.pkg));
        return d;
    }

    private Map<String, Object> version(Store.Version v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("descript", v.descript);
        m.put("marjor", v.marjor);
        m.put("mino", v.mino);
        m.put("reversion", v.reversion);
        m.put("build", v.build);
        m.put("force", v.force);
        m.put("package", staticUrl(v.pkg));
        return m;
    }

    private Object document(Call c) {
        Store.Document doc = store.documents.get(c.req("documentCd"));
        if (doc == null) throw new ApiError("E0515", "输入值（documentCd）不合法。（单证不存在）");
        return Map.of("title", doc.title, "url", staticUrl(doc.page));
    }

    private Object login(Call c) {
        String cd = c.str("accountCd");
        Store.Account a = cd.isEmpty() ? store.accountByMobile(c.str("mobile")) : store.accountByCd(cd);
        if (a == null || !a.checkPassword(decodeB64(c.str("loginPwd")))) throw new ApiError("E0502", "账号或密码错误");
        store.newSession(a);
        a.macType = c.str("macType");
        a.macCode = c.str("macCode");
        a.macModel = c.str("macModel");
        a.loginTime = c.str("loginTime");
        return accountInfo(a);
    }

    private Object currentMac(Call c) {
        Store.Account a = c.account();
        String mobile = c.str("mobile");
        if (!mobile.isEmpty() && !mobile.equals(a.mobile)) throw new ApiError("E0515", "输入值（mobile）不合法。");
        String mac = c.req("macCode");
        if (a.boundMacs.isEmpty()) a.boundMacs.add(mac);
        return Map.of("currentMac", a.boundMacs.contains(mac) ? String.join("|", a.boundMacs) : "false");
    }

    /** AccountInfo (and RegisterRes extras) as the app reads it. */
    Map<String, Object> accountInfo(Store.Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accountCd", a.accountCd);
        m.put("mobile", a.mobile);
        m.put("userNameCn", a.userNameCn);
        m.put("token", a.token);
        m.put("authFlag", a.authFlag);
        m.put("agentFlag", a.agentFlag);
        m.put("agentTo", a.agentTo);
        m.put("thumb", staticUrl(a.thumb));
        m.put("idCard", a.idCard);
        m.put("accountHash", a.accountHash());
        m.put("keyip", store.keyip);
        m.put("signip", store.signip);
        m.put("accountKind", a.accountKind);
        m.put("accountAlias", a.accountAlias);
        m.put("areaCd", a.areaCd);
        m.put("areaName", a.areaName);
        m.put("sim", "");
        m.put("registerTime", a.registerTime);
        m.put("macType", "A");
        m.put("macCode", String.join("|", a.boundMacs));
        return m;
    }

    /** Base64 (of UTF-8 text) as the app sends passwords; null if not Base64. */
    static String decodeB64(String b64) {
        try {
            return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) { return null; }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith(API) && handlers.containsKey(path.substring(API.length()))) {
                if (!method.equals("POST")) { send(ex, 405, "text/plain", "POST only".getBytes()); return; }
                api(handlers.get(path.substring(API.length())), ex);
            } else if (path.startsWith(STATIC) && (method.equals("GET") || method.equals("HEAD"))) {
                String name = path.substring(STATIC.length()).replaceFirst("^/+", "");
                byte[] body;
                synchronized (store) { body = store.files.get(name); }
                if (body == null) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
                if (name.endsWith(".apk")) ex.getResponseHeaders().set("Content-Disposition",
                        "attachment; filename=" + name.substring(name.lastIndexOf('/') + 1));
                send(ex, 200, contentType(name), method.equals("HEAD") ? null : body);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(Handler h, HttpExchange ex) throws IOException {
        Map<String, String> head = new LinkedHashMap<>();
        Object data;
        try {
            Call c = parseForm(ex);
            synchronized (store) { data = h.handle(c); }
            if (data instanceof FileReply f) {
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + f.name());
                send(ex, 200, contentType(f.name()), f.data());
                return;
            }
            head.put("status", "0");
            head.put("message", "ok");
            head.put("next", c.next);
        } catch (NotFound e) {
            send(ex, 404, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
            return;
        } catch (ApiError e) {
            head.put("status", e.code);
            head.put("message", e.getMessage());
            head.put("next", "");
            data = null;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("head", head);
        body.put("data", data == null ? new JsonObject() : data);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Call parseForm(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Part> files = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseUrlencoded(query, fields);
        if (ct.toLowerCase().startsWith("multipart/form-data")) parseMultipart(raw, ct, fields, files);
        else parseUrlencoded(new String(raw, StandardCharsets.ISO_8859_1), fields);
        return new Call(fields, files);
    }

    static void parseUrlencoded(String s, Map<String, String> out) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Generic multipart/form-data: parts with a filename go to files, the others to fields (UTF-8). */
    static void parseMultipart(byte[] raw, String ct, Map<String, String> fields, Map<String, Part> files) {
        String boundary = param(ct, "boundary");
        if (boundary == null) throw new ApiError("E0500", "请求格式错误（multipart 缺少 boundary）");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break; // closing delimiter
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || next < 0 || headEnd > next) break;
            String name = null, filename = null, type = "application/octet-stream";
            for (String line : new String(raw, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:")) { name = param(line, "name"); filename = param(line, "filename"); }
                else if (l.startsWith("content-type:")) type = line.substring(line.indexOf(':') + 1).trim();
            }
            byte[] data = java.util.Arrays.copyOfRange(raw, headEnd + 4, next);
            if (name != null) {
                if (filename != null) files.put(name, new Part(name, filename, type, data));
                else fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    /** A `key=value` or `key="value"` parameter of a header value; null if absent. */
    static String param(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            int i = p.indexOf('=');
            if (i > 0 && p.substring(0, i).trim().equalsIgnoreCase(key)) {
                String v = p.substring(i + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }
}
