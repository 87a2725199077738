package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request as a route sees it: the query and form parameters (merged; the form wins), the path
 * parameters, the AES JSON fields, the raw body and the session. Media addresses of stored files read through
 * {@link #param} and {@link #form} are this server's ({@link #local}).
 */
public final class Ctx {

    private final ReplacementServer server;
    private final HttpExchange exchange;
    private final byte[] body;
    private final Map<String, String> pathParams;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, JsonObject> decrypted = new LinkedHashMap<>();

    Ctx(ReplacementServer server, HttpExchange exchange, byte[] body, Map<String, String> pathParams) {
        this.server = server;
        this.exchange = exchange;
        this.body = body;
        this.pathParams = pathParams;
        // a literal '+' in a query is kept: the app concatenates Base64 text into some URLs
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            parse(query.replace("+", "%2B"), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded"))
            parse(new String(body, StandardCharsets.UTF_8), params);
    }

    private static void parse(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(name, value);
        }
    }

    public Store store() {
        return server.store();
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String remoteIp() {
        return exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    public byte[] body() {
        return body;
    }

    /** A plain form or query field, or null. */
    public String form(String name) {
        return local(params.get(name));
    }

    private static final Pattern STORED = Pattern.compile("https?://[^/]+/([^/?#]+)(\\?.*)?");

    /**
     * A media address the app built on a storage host ({@code http://<CDN host>/<key>}, e.g.
     * {@code "http://audio.dornelin.cn/" + key}) for a file this server holds becomes the address the file is
     * served at, {@code {base}files/<key>}, so that what is stored and answered reaches this machine; a list
     * ("a,b") part by part. Any other value as it is.
     */
    public String local(String v) {
        if (v == null || !v.contains("://"))
            return v;
        String[] parts = v.split(",", -1);
        for (int i = 0; i < parts.length; i++) {
            Matcher m = STORED.matcher(parts[i].trim());
            if (m.matches() && !parts[i].trim().startsWith(baseUrl()) && store().file(m.group(1)) != null)
                parts[i] = baseUrl() + "files/" + m.group(1) + (m.group(2) == null ? "" : m.group(2));
        }
        return String.join(",", parts);
    }

    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** The decrypted JSON of {@code jsonString} ({} when absent). */
    public JsonObject json() {
        return json("jsonString");
    }

    /** The decrypted JSON of an AES field such as {@code jsonString2} or {@code luckyJson} ({} when absent). */
    public synchronized JsonObject json(String field) {
        JsonObject o = decrypted.get(field);
        if (o == null) {
            String text = params.get(field);
            if (text == null || text.trim().isEmpty()) {
                o = new JsonObject();
            } else {
                JsonElement e = JsonParser.parseString(Aes.decrypt(text));
                if (!e.isJsonObject())
                    throw new ApiError("参数格式错误");
                o = e.getAsJsonObject();
            }
            decrypted.put(field, o);
        }
        return o;
    }

    /** A business parameter: from the jsonString JSON, else the form/query, else the path; or null. */
    public String param(String name) {
        JsonElement e = json().get(name);
        if (e != null && !e.isJsonNull())
            return local(e.isJsonPrimitive() ? e.getAsString() : e.toString());
        String v = form(name);
        return v != null ? v : pathParams.get(name);
    }

    /** Like {@link #param} but refuses the request when the value is missing or blank. */
    public String required(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty())
            throw new ApiError("缺少参数" + name);
        return v.trim();
    }

    public String jessionId() {
        String id = params.get("jessionId");
        return id == null ? "" : id.trim();
    }

    /** The session's user, or null. */
    public Store.User userOrNull() {
        return store().sessionUser(jessionId());
    }

    /** The session's user; refuses with the app's "用户未登录" when there is none. */
    public Store.User user() {
        Store.User user = userOrNull();
        if (user == null)
            throw ApiError.notLoggedIn();
        return user;
    }
}
