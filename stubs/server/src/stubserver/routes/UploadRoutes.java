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
 * {@code POST {base}upload} without a key uses the token's key. A token is good for its bucket: the app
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
        return Reply.raw(200, contentType(key), f.bytes);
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
