// Part of the stand-in for the Easemob IM SDK (com.hyphenate): the link to the stand-in IM server
// (stubs/server/src/stubserver/routes/ImRoutes.java), reached over HTTP at the app's SERVER_URL
// setting (SharedPreferences named "", the store config.ApiEndpoints reads). While a user is logged
// in, a background thread asks the server every POLL_MS for what arrived since the last answer and
// hands it to EMChatManager / EMContactManager, which call the app's listeners on the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import stubsdk.ServerSetting;

final class ImLink {
    static final long POLL_MS = 300;

    private final Context context;
    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile String user;
    private volatile String token;
    private volatile Thread poller;
    private volatile boolean connected;
    private long lastSeq;

    ImLink(Context context) {
        this.context = context;
    }

    String user() {
        return user;
    }

    String token() {
        return token;
    }

    boolean connected() {
        return token != null && connected;
    }

    void runOnMain(Runnable runnable) {
        main.post(runnable);
    }

    void runInBackground(Runnable runnable) {
        worker.execute(runnable);
    }

    private String baseUrl() throws HyphenateException {
        String url = ServerSetting.baseUrl(context);
        if (url == null) {
            throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, "SERVER_URL is not set");
        }
        return url;
    }

    /** POSTs the fields to im/<path> and returns the answer's data; a refusal carries its IM error code. */
    JSONObject call(String path, String... fields) throws HyphenateException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        return execute(new Request.Builder().url(baseUrl() + "im/" + path).post(form.build()).build());
    }

    private JSONObject execute(Request request) throws HyphenateException {
        try (Response response = http.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            JSONObject json = new JSONObject(text);
            String code = json.optString("code");
            if (!"10000".equals(code)) {
                int error;
                try {
                    error = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    error = EMError.GENERAL_ERROR;
                }
                throw new HyphenateException(error, json.optString("msg"));
            }
            JSONObject data = json.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (IOException e) {
            throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, String.valueOf(e.getMessage()));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "bad answer from IM server: " + e.getMessage());
        }
    }

    /** Checks the user against the server and starts receiving; a second login needs a logout first. */
    synchronized void login(String username, String password) throws HyphenateException {
        if (token != null) {
            throw new HyphenateException(EMError.USER_ALREADY_LOGIN, "User is already login");
        }
        if (username == null || username.trim().isEmpty()) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "Invalid user name");
        }
        JSONObject data = call("login", "user", username, "password", password);
        user = username;
        token = data.optString("token");
        lastSeq = 0;
        sync();
        connected = true;
        Thread thread = new Thread(this::pollLoop, "im-poll");
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    void logout() {
        final String oldUser = user;
        final String oldToken = token;
        stop();
        if (oldToken != null) {
            worker.execute(() -> {
                try {
                    call("logout", "user", oldUser, "token", oldToken);
                } catch (HyphenateException ignored) {
                    // the server drops the session at the next login anyway
                }
            });
        }
    }

    /** Stops receiving without telling the server. */
    synchronized void stop() {
        token = null;
        user = null;
        connected = false;
        Thread thread = poller;
        poller = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void pollLoop() {
        Thread self = Thread.currentThread();
        while (poller == self) {
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
            try {
                sync();
                if (!connected && poller == self) {
                    connected = true;
                    EMClient.getInstance().notifyConnected();
                }
            } catch (HyphenateException e) {
                if (poller != self) {
                    return;
                }
                int code = e.getErrorCode();
                if (code == EMError.USER_LOGIN_ANOTHER_DEVICE || code == EMError.USER_REMOVED) {
                    stop();
                    EMClient.getInstance().notifyDisconnected(code);
                    return;
                }
                if (connected) {
                    connected = false;
                    EMClient.getInstance().notifyDisconnected(code);
                }
            }
        }
    }

    /** Takes what arrived since the last answer (at login: the whole history). */
    private void sync() throws HyphenateException {
        String me = user;
        String myToken = token;
        if (myToken == null) {
            return;
        }
        JSONObject data = call("sync", "user", me, "token", myToken, "since", String.valueOf(lastSeq));
        synchronized (this) {
            // a logout or new login while the answer was on its way drops it
            if (!myToken.equals(token)) {
                return;
            }
            lastSeq = Math.max(lastSeq, data.optLong("last", lastSeq));
            EMClient.getInstance().chatManager().receive(data.optJSONArray("messages"), me);
            EMClient.getInstance().contactManager().receive(data.optJSONArray("events"));
        }
    }

    void markRead(String conversationId, long seq) {
        final String me = user;
        final String myToken = token;
        if (myToken == null) {
            return;
        }
        worker.execute(() -> {
            try {
                call("read", "user", me, "token", myToken, "conversation", conversationId, "seq", String.valueOf(seq));
            } catch (HyphenateException ignored) {
                // read marks are kept locally in any case
            }
        });
    }

    void hideMessage(String msgId) {
        final String me = user;
        final String myToken = token;
        if (myToken == null) {
            return;
        }
        worker.execute(() -> {
            try {
                call("hide", "user", me, "token", myToken, "msgId", msgId);
            } catch (HyphenateException ignored) {
                // removed locally in any case
            }
        });
    }

    /** Stores a local file on the server and returns the URL it can be fetched from. */
    String upload(String localPath) throws HyphenateException {
        File file = new File(localPath == null ? "" : localPath);
        if (!file.isFile()) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "file not found: " + localPath);
        }
        Request request = new Request.Builder()
                .url(baseUrl() + "im/file?user=" + android.net.Uri.encode(user) + "&token=" + token
                        + "&name=" + android.net.Uri.encode(file.getName()))
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        return execute(request).optString("url");
    }

    /** Fetches a file the server keeps into this app's cache; null when that fails. */
    String download(String url, String name) {
        Context app = context != null ? context : ServerSetting.currentApplication();
        if (url == null || url.isEmpty() || app == null) {
            return null;
        }
        File dir = new File(app.getCacheDir(), "im");
        dir.mkdirs();
        File target = new File(dir, name);
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
