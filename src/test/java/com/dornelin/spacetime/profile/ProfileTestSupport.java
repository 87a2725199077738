package com.dornelin.spacetime.profile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.TestLooper;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * Helpers of the profile tests: the run's one replacement server, a user signed in the way the
 * login screens leave the preferences (jessionId, User, isLogin), and waiting for answers.
 */
final class ProfileTestSupport {

    private ProfileTestSupport() {
    }

    static ReplacementServer server() {
        ReplacementServer server = TestServer.pointApp(context());
        if (!server.baseUrl().equals(ApiEndpoints.serverUrl))
            throw new AssertionError("ApiEndpoints read SERVER_URL before the test set it: " + ApiEndpoints.serverUrl);
        return server;
    }

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    private static int phones = 0;

    /** A new user of the server (each with its own phone number). */
    static Store.User newUser(ReplacementServer server, String nickName) {
        Store.User u = server.store().createUser(String.format("139%08d", (System.nanoTime() / 1000 + phones++) % 100000000));
        u.nickName = nickName;
        return u;
    }

    /** Signs the user in on the device: a server session and the preferences the app reads. */
    static Store.User signIn(ReplacementServer server, Store.User user) {
        String session = server.store().openSession(user, "test-device");
        Context c = context();
        PreferenceUtils.putString(c, "jessionId", session);
        PreferenceUtils.putString(c, "User", server.store().userJson(user).toString());
        PreferenceUtils.putBoolean(c, "isLogin", true);
        return user;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers come back from OkHttp threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        TestLooper.waitFor(what, 10_000, null, condition);
    }
}
