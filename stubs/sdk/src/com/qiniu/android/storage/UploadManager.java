// Stand-in for the Qiniu upload SDK's UploadManager. Instead of Qiniu's cloud it stores the file on
// the replacement server (the app's SERVER_URL setting), by the upload protocol documented in
// stubs/server/src/stubserver/routes/UploadRoutes.java: POST {base}upload/{key} with the file as body
// and "Authorization: UpToken <token>". The completion handler hears, on the main thread, the key and
// the server's answer ({key, hash, url}) or the failure; a progress handler hears 1.0 once stored.
package com.qiniu.android.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadManager {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final OkHttpClient http = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        WORKER.execute(() -> {
            ResponseInfo info;
            JSONObject answer = null;
            File file = new File(filePath == null ? "" : filePath);
            String base = serverUrl();
            if (!file.isFile()) {
                info = new ResponseInfo(ResponseInfo.InvalidArgument, "file not found: " + filePath, null);
            } else if (base == null) {
                info = new ResponseInfo(ResponseInfo.NetworkError, "SERVER_URL is not set", null);
            } else if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                info = new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", null);
            } else {
                // a key with '/' cannot be one path segment; the token then names the key
                String url = base + "upload" + (key == null || key.contains("/") ? "" : "/" + android.net.Uri.encode(key));
                String mime = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
                Request request = new Request.Builder().url(url)
                        .header("Authorization", "UpToken " + token)
                        .post(RequestBody.create(MediaType.parse(mime), file)).build();
                try (Response response = http.newCall(request).execute()) {
                    String text = response.body() == null ? "" : response.body().string();
                    try {
                        answer = new JSONObject(text);
                    } catch (JSONException e) {
                        answer = null;
                    }
                    String error = response.isSuccessful() ? null
                            : answer != null ? answer.optString("error", "upload failed") : "upload failed";
                    info = new ResponseInfo(response.code(), error, url);
                    if (info.isOK() && options != null && options.progressHandler != null) {
                        final UpProgressHandler progress = options.progressHandler;
                        main.post(() -> progress.progress(key, 1.0));
                    }
                } catch (IOException e) {
                    info = new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e.getMessage()), url);
                }
            }
            final ResponseInfo result = info;
            final JSONObject body = result.isOK() ? answer : null;
            final String savedKey = body != null && body.has("key") ? body.optString("key") : key;
            if (completionHandler != null) {
                main.post(() -> completionHandler.complete(savedKey, result, body));
            }
        });
    }

    /** The app's SERVER_URL setting (SharedPreferences named ""), ending in '/', or null. */
    private static String serverUrl() {
        Context context = application();
        String url = context == null ? null
                : context.getSharedPreferences("", Context.MODE_PRIVATE).getString("SERVER_URL", null);
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
