package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.routes.AccountMoreRoutes;
import stubserver.routes.AccountRoutes;
import stubserver.routes.UploadRoutes;

/**
 * Stands in for the app's own backend (the API server behind the SERVER_URL setting), which cannot
 * be had. It keeps real state in memory ({@link Store}) and computes
 * every answer from it.
 * <p>
 * Contract, as the app speaks it:
 * <ul>
 * <li>paths {@code api/<module>/<module>Rest/<service>/<method>}, some with path parameters
 * ({@code sendVerificationCode/{telephone}}); segments are matched with surrounding spaces trimmed and
 * empty segments dropped, so the app's trailing-space typos ({@code findUserIsLogin }, sent as-is or
 * as {@code %20}) and doubled slashes reach the same route;</li>
 * <li>parameters from the query string and from an x-www-form-urlencoded body, merged (Retrofit sends
 * them as query even on POST); {@code jsonString} / {@code jsonString2} / {@code luckyJson} are AES
 * ({@link Aes}) JSON, read through {@link Ctx#json()};</li>
 * <li>answers {@code {code, msg, data, dataSum}} with code "10000" on success; {@link ApiError} gives the
 * other codes; unknown paths get HTTP 404 with code "404".</li>
 * <li>a media address the app sends on a storage host for a file this server holds is kept as the address it is
 * served at, {@code {base}files/<key>} ({@link Ctx#form}), so that what the app later opens reaches this machine;
 * an article written in the app is read at {@code {base}article/<id>} (WorksRoutes).</li>
 * </ul>
 * The HTTP method is not enforced: the app sends some of its POST endpoints as GET (e.g. exitSystem).
 * Routes live in {@code stubserver.routes}, one class per area, each registered in {@link #AREAS}.
 * <p>
 * Start: {@code java -cp <classes>:gson-2.8.6.jar stubserver.ReplacementServer [port]} (default 8080),
 * or in-process {@code ReplacementServer.start(0).baseUrl()}.
 */
public class ReplacementServer {

    /** One route handler: returns the {@code data} of a success answer, or a {@link Reply}. */
    public interface Handler {
        Object handle(Ctx ctx) throws Exception;
    }

    /** One area's routes. */
    public interface Routes {
        void register(ReplacementServer server);
    }

    /** The areas served; each part adds its own line. */
    private static final Routes[] AREAS = {
            new stubserver.routes.FortuneRoutes(),
            new stubserver.routes.WalletRoutes(),
            new AccountRoutes(),
            new AccountMoreRoutes(),
            new UploadRoutes(),
            new stubserver.routes.ChatRoutes(),
            new stubserver.routes.ImRoutes(),
            new stubserver.routes.FeedRoutes(),
            new stubserver.routes.WorksRoutes(),
            new stubserver.routes.ProfileRoutes(),
            new stubserver.routes.ContestRoutes(),
            new stubserver.routes.GuessRoutes(),
            new stubserver.routes.MediaRoutes(),
            new stubserver.routes.SingRoutes(),
            new stubserver.routes.WechatRoutes(),
    };

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store = new Store();
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final List<Object[]> templates = new ArrayList<>(); // {String[] segments, Handler}
    private HttpServer http;
    private ExecutorService executor;

    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer();
        for (Routes area : AREAS)
            area.register(server);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** Registers a route the app POSTs (the method is not enforced, see the class comment). */
    public void post(String path, Handler handler) {
        route(path, handler);
    }

    /** Registers a route the app GETs (the method is not enforced, see the class comment). */
    public void get(String path, Handler handler) {
        route(path, handler);
    }

    private synchronized void route(String path, Handler handler) {
        String[] segments = segments(path);
        if (path.contains("{"))
            templates.add(new Object[]{segments, handler});
        else
            exact.put(String.join("/", segments), handler);
    }

    /** Splits a path into its segments, trimmed, without empty ones. */
    static String[] segments(String path) {
        List<String> list = new ArrayList<>();
        for (String s : path.split("/"))
            if (!s.trim().isEmpty())
                list.add(s.trim());
        return list.toArray(new String[0]);
    }

    private synchronized Handler find(String[] segments, Map<String, String> pathParams) {
        Handler handler = exact.get(String.join("/", segments));
        if (handler != null)
            return handler;
        for (Object[] t : templates) {
            String[] pattern = (String[]) t[0];
            if (pattern.length != segments.length)
                continue;
            Map<String, String> found = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}"))
                    found.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
                else
                    match = pattern[i].equals(segments[i]);
            }
            if (match) {
                pathParams.putAll(found);
                return (Handler) t[1];
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> pathParams = new LinkedHashMap<>();
            Handler handler = find(segments(path), pathParams);
            if (handler == null) {
                reply = Reply.status(404, envelope("404", "接口不存在: " + path, null));
            } else {
                Ctx ctx = new Ctx(this, exchange, body, pathParams);
                Object data = handler.handle(ctx);
                reply = data instanceof Reply ? (Reply) data : Reply.ok(data);
            }
        } catch (ApiError e) {
            reply = Reply.status(200, envelope(e.code, e.getMessage(), null));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, envelope("500", String.valueOf(e), null));
        }
        System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " -> " + reply.summary());
        byte[] bytes = reply.bytes();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    static JsonObject envelope(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null)
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    /** An answer: a JSON envelope (with optional dataSum and extra top-level keys) or raw bytes. */
    public static final class Reply {
        int status = 200;
        String contentType = "application/json;charset=UTF-8";
        JsonObject json;
        byte[] raw;
        final Map<String, String> headers = new LinkedHashMap<>();

        /** Success envelope around {@code data} (a JsonElement, String, Map, List, bean or null). */
        public static Reply ok(Object data) {
            Reply r = new Reply();
            r.json = envelope("10000", "成功", data);
            return r;
        }

        static Reply status(int status, JsonObject json) {
            Reply r = new Reply();
            r.status = status;
            r.json = json;
            return r;
        }

        /** Raw bytes (file downloads, upload answers). */
        public static Reply raw(int status, String contentType, byte[] bytes) {
            Reply r = new Reply();
            r.status = status;
            r.contentType = contentType;
            r.raw = bytes;
            return r;
        }

        public Reply dataSum(Object dataSum) {
            json.add("dataSum", GSON.toJsonTree(dataSum));
            return this;
        }

        /** An extra response header (Content-Range of a partial file). */
        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** A top-level key beside data (the app reads {@code isInvite} and {@code cip} there). */
        public Reply top(String key, Object value) {
            json.add(key, GSON.toJsonTree(value));
            return this;
        }

        byte[] bytes() {
            return raw != null ? raw : GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        }

        String summary() {
            return raw != null ? status + " (" + raw.length + " bytes)"
                    : json.get("code").getAsString() + " " + json.get("msg").getAsString();
        }
    }
}
