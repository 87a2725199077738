package stubserver.routes;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import stubserver.ApiError;
import stubserver.Ctx;
import stubserver.ReplacementServer;
import stubserver.ReplacementServer.Reply;
import stubserver.Store;

/**
 * Uploads (standing in for Qiniu Kodo storage and its CDN) and the files the app downloads.
 * <p>
 * Protocol, for the upload stand-in:
 * <ol>
 * <li>The app asks {@code GET {base}api/user/userRest/smsService/getUploadToken/{bucket}/{key}},
 * bucket one of hsk-videos, hsk-images, hsk-files, hsk-audios; {@code data} is the token (a string).</li>
 * <li>The uploader sends {@code POST {base}upload/{key}} with the file's bytes as the raw body and the
 * token in header {@code Authorization: UpToken <token>} (or query {@code ?token=<token>});
 * {@code POST {base}upload} without a key uses the token's key; with another key the file is kept under both and
 * the answer names the token's key (Qiniu's saveKey). A token is good for its bucket: the app
 * asks for one with the file's name and uploads under a key of its own. Answers: 200
 * {@code {"key","hash","url"}}; 401 {@code {"error"}} for a missing, unknown or expired token.</li>
 * <li>The file is then served by {@code GET {base}files/{key}} (404 {@code {"error"}} when absent).
 * The app's stored URLs are {@code <bucket CDN host>/<key>}; they resolve to {@code {base}files/<key>}.</li>
 * </ol>
 * Tests may also put downloadable files (APKs, media, lyrics) with {@code store.putFile}.
 */
public class UploadRoutes implements ReplacementServer.Routes {

    private static final String[] BUCKETS = {"hsk-videos", "hsk-images", "hsk-files", "hsk-audios"};

    @Override
    public void register(ReplacementServer server) {
        server.get(AccountRoutes.SMS + "getUploadToken/{bucket}/{key}", this::token);
        server.post("upload/{key}", this::upload);
        server.post("upload", this::upload);
        server.get("files/{key}", this::file);
    }

    private Object token(Ctx ctx) {
        String bucket = ctx.pathParam("bucket");
        boolean known = false;
        for (String b : BUCKETS)
            known |= b.equals(bucket);
        if (!known)
            throw new ApiError("存储空间不存在: " + bucket);
        return ctx.store().issueUploadToken(bucket, ctx.pathParam("key")).token;
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return Reply.raw(status, "application/json;charset=UTF-8",
                o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object upload(Ctx ctx) throws Exception {
        String token = ctx.form("token");
        String auth = ctx.header("Authorization");
        if (auth != null && auth.startsWith("UpToken "))
            token = auth.substring("UpToken ".length()).trim();
        Store.UploadToken t = ctx.store().uploadToken(token);
        if (t == null)
            return error(401, "bad token");
        String key = ctx.pathParam("key") == null ? t.key : ctx.pathParam("key");
        ctx.store().putFile(t.bucket, key, ctx.body());
        if (t.key != null && !t.key.isEmpty() && !t.key.equals(key)) {
            // the token names its key (Qiniu's saveKey): the file is saved under it and the answer gives it,
            // e.g. SubmitVideoActivity asks a token for "<id>.mp4", uploads as "<id>" and reads ".mp4" in the answer
            ctx.store().putFile(t.bucket, t.key, ctx.body());
            key = t.key;
        }
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(ctx.body()))
            hash.append(String.format("%02x", b));
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", hash.toString());
        o.addProperty("url", ctx.baseUrl() + "files/" + key);
        return Reply.raw(200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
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
