package stubserver.routes;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.ApiError;
import stubserver.Ctx;
import stubserver.ReplacementServer;
import stubserver.ReplacementServer.Reply;
import stubserver.Store;

/**
 * Uploads (standing in for Qiniu Kodo storage and its CDN) and the files the app downloads.
 * <p>
 * Protocol, as the Qiniu upload SDK (com.qiniu:qiniu-android-sdk, configured in the app's utils.FileUtils with a fixed
 * zone at this server's host and port) speaks it:
 * <ol>
 * <li>The app asks {@code GET {base}api/user/userRest/smsService/getUploadToken/{bucket}/{key}},
 * bucket one of hsk-videos, hsk-images, hsk-files, hsk-audios; {@code data} is an upload token in Qiniu's form
 * {@code <access key>:<sign>:<policy>}: the policy is URL-safe Base64 of {@code {"scope":"<bucket>:<key>","deadline":
 * <unix seconds>}}, the access key names the token on this server and the sign is URL-safe Base64 of the policy's
 * HMAC-SHA1 under the access key.</li>
 * <li>The SDK's form upload: {@code POST {host:port}/} as multipart/form-data with the fields {@code token},
 * {@code key} and {@code file} (the file's bytes). Answers: 200 {@code {"key","hash"}} (hash: SHA-1 of the bytes, hex);
 * 401 {@code {"error"}} for a missing, unknown, altered or expired token; 403 when the key is not the one the token
 * is signed for (no key field: the token's key is used); 400 without a file.</li>
 * <li>The file is then served by {@code GET {base}files/{key}} (404 {@code {"error"}} when absent).
 * The app's stored URLs are {@code <bucket CDN host>/<key>}; they resolve to {@code {base}files/<key>}.</li>
 * </ol>
 * Tests may also put downloadable files (APKs, media, lyrics) with {@code store.putFile}.
 */
public class UploadRoutes implements ReplacementServer.Routes {

    private static final String[] BUCKETS = {"hsk-videos", "hsk-images", "hsk-files", "hsk-audios"};

    /** The keys of the files uploaded, in order (one list a store). */
    static final class Uploaded {
        final List<String> keys = new ArrayList<>();
    }

    /** The keys of the files the app has uploaded so far, oldest first (tests). */
    public static List<String> uploads(Store store) {
        Uploaded u = store.part(Uploaded.class, Uploaded::new);
        synchronized (u) {
            return new ArrayList<>(u.keys);
        }
    }

    @Override
    public void register(ReplacementServer server) {
        server.get(AccountRoutes.SMS + "getUploadToken/{bucket}/{key}", this::token);
        server.post("", this::upload);
        server.get("files/{key}", this::file);
    }

    private Object token(Ctx ctx) throws Exception {
        String bucket = ctx.pathParam("bucket");
        boolean known = false;
        for (String b : BUCKETS)
            known |= b.equals(bucket);
        if (!known)
            throw new ApiError("存储空间不存在: " + bucket);
        return qiniuToken(ctx.store().issueUploadToken(bucket, ctx.pathParam("key")));
    }

    /** The token in Qiniu's form (see the class comment). */
    static String qiniuToken(Store.UploadToken t) throws Exception {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", t.bucket + ":" + t.key);
        policy.addProperty("deadline", t.expiresAt / 1000);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(t.token.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return t.token + ":" + base64(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8))) + ":" + encoded;
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return Reply.raw(status, "application/json;charset=UTF-8",
                o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object upload(Ctx ctx) throws Exception {
        Map<String, byte[]> form = multipart(ctx.header("Content-Type"), ctx.body());
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        Store.UploadToken t = ctx.store().uploadToken(token.split(":")[0]);
        if (t == null || !qiniuToken(t).equals(token))
            return error(401, "bad token");
        byte[] file = form.get("file");
        if (file == null)
            return error(400, "file is empty");
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : t.key;
        if (!key.equals(t.key))
            return error(403, "key doesn't match with scope");
        ctx.store().putFile(t.bucket, key, file);
        Uploaded uploaded = ctx.store().part(Uploaded.class, Uploaded::new);
        synchronized (uploaded) {
            uploaded.keys.add(key);
        }
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(file))
            hash.append(String.format("%02x", b));
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", hash.toString());
        return Reply.raw(200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The fields of a multipart/form-data body, name to bytes (empty when the body is no such form). */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> fields = new LinkedHashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!String.valueOf(contentType).startsWith("multipart/form-data") || !b.find())
            return fields;
        // ISO-8859-1 keeps one char a byte, so positions in the text are positions in the body
        String text = new String(body, StandardCharsets.ISO_8859_1), delimiter = "--" + b.group(1);
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int head = at + delimiter.length();
            if (text.startsWith("--", head))
                break;
            int data = text.indexOf("\r\n\r\n", head);
            int next = text.indexOf("\r\n" + delimiter, head);
            if (data < 0 || next < 0 || data > next)
                break;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(text.substring(head, data));
            if (name.find())
                fields.put(name.group(1), Arrays.copyOfRange(body, data + 4, next));
            at = next + 2;
        }
        return fields;
    }

    private Object file(Ctx ctx) {
        String key = ctx.pathParam("key");
        Store.StoredFile f = ctx.store().file(key);
        if (f == null)
            return error(404, "file not found");
        // a byte range, as the CDN answers it (downloaders ask bytes=0- first to learn the length)
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d*)-(\\d*)")
                .matcher(String.valueOf(ctx.header("Range")));
        if (range.matches() && !range.group(1).isEmpty() && f.bytes.length > 0) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? f.bytes.length - 1 : Math.min(f.bytes.length - 1, Integer.parseInt(range.group(2)));
            if (from <= to)
                return Reply.raw(206, contentType(key), java.util.Arrays.copyOfRange(f.bytes, from, to + 1))
                        .header("Content-Range", "bytes " + from + "-" + to + "/" + f.bytes.length).header("Accept-Ranges", "bytes");
        }
        return Reply.raw(200, contentType(key), f.bytes).header("Accept-Ranges", "bytes");
    }

    static String contentType(String key) {
        String lower = key.toLowerCase();
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".apk")) return "application/vnd.android.package-archive";
        String guess = URLConnection.guessContentTypeFromName(key);
        return guess != null ? guess : "application/octet-stream";
    }
}
