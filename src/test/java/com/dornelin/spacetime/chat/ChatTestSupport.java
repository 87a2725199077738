package com.dornelin.spacetime.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.TestLooper;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * Helpers of the chat tests: users of the replacement server (each with an IM account), signing one
 * in on the device (app preferences + IM login through the IM client the app uses), and waiting
 * for answers that come back from background threads.
 */
final class ChatTestSupport {

    private ChatTestSupport() {
    }

    private static int phones = 0;

    static ReplacementServer server() {
        ReplacementServer server = TestServer.pointApp(context());
        if (!server.baseUrl().equals(ApiEndpoints.serverUrl))
            throw new AssertionError("ApiEndpoints read SERVER_URL before the test set it: " + ApiEndpoints.serverUrl);
        return server;
    }

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /** A new user of the server with an IM account (password "im-" + userName). */
    static Store.User newUser(ReplacementServer server, String nickName) {
        Store.User u = server.store().createUser(String.format("137%08d", (System.nanoTime() / 1000 + phones++) % 100000000));
        u.nickName = nickName;
        server.store().setImAccount(u.userName, "im-" + u.userName);
        return u;
    }

    /** Signs the user in on the device: server session, the preferences the app reads, IM login. */
    static Store.User signIn(ReplacementServer server, Store.User user) {
        String session = server.store().openSession(user, "test-device");
        Context c = context();
        PreferenceUtils.putString(c, "jessionId", session);
        PreferenceUtils.putString(c, "User", server.store().userJson(user).toString());
        PreferenceUtils.putBoolean(c, "isLogin", true);
        if (EMClient.getInstance().getCurrentUser() != null) {
            EMClient.getInstance().logout(true);
        }
        AtomicReference<String> outcome = new AtomicReference<>();
        EMClient.getInstance().login(user.userName, "im-" + user.userName, new EMCallBack() {
            @Override
            public void onSuccess() {
                outcome.set("ok");
            }

            @Override
            public void onError(int code, String message) {
                outcome.set("error " + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        waitFor("IM login of " + user.userName, () -> outcome.get() != null);
        if (!"ok".equals(outcome.get()))
            throw new AssertionError("IM login failed: " + outcome.get());
        return user;
    }

    /** How many messages the replacement IM server holds. */
    static int imMessages(ReplacementServer server) {
        try {
            java.lang.reflect.Field f = stubserver.routes.ImRoutes.State.class.getDeclaredField("messages");
            f.setAccessible(true);
            Object state = stubserver.routes.ImRoutes.state(server.store());
            synchronized (state) {
                return ((java.util.List<?>) f.get(state)).size();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Another user's phone: its IM client logs in to the IM server and sends one message (in the IM client's JSON form). */
    static void sendFromAnotherPhone(ReplacementServer server, Store.User from, org.json.JSONObject message) throws Exception {
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        okhttp3.FormBody login = new okhttp3.FormBody.Builder().add("user", from.userName).add("password", "im-" + from.userName).build();
        String token = new org.json.JSONObject(http.newCall(new okhttp3.Request.Builder().url(server.baseUrl() + "im/login")
                .post(login).build()).execute().body().string()).getJSONObject("data").getString("token");
        okhttp3.FormBody send = new okhttp3.FormBody.Builder().add("user", from.userName).add("token", token)
                .add("message", message.toString()).build();
        String answer = http.newCall(new okhttp3.Request.Builder().url(server.baseUrl() + "im/send").post(send).build()).execute().body().string();
        if (!"10000".equals(new org.json.JSONObject(answer).getString("code")))
            throw new AssertionError("IM send refused: " + answer);
    }

    /** The RecyclerView in a view (itself or its first RecyclerView descendant), or null. */
    static androidx.recyclerview.widget.RecyclerView recyclerIn(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView)
            return (androidx.recyclerview.widget.RecyclerView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = recyclerIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        TestLooper.waitFor(what, 10_000, null, condition);
    }
}
