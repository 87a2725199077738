package com.dornelin.spacetime.feed;


import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.TestLooper;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;
import stubserver.Store;

/** Shared steps of the feed tests: the one replacement server, a signed-in user, waiting on answers. */
final class FeedTestSupport {

    private static int phones;

    private FeedTestSupport() {
    }

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    static ReplacementServer server() {
        return TestServer.pointApp(context());
    }

    /** A new user of the server (the next free phone number). */
    static synchronized Store.User newUser(ReplacementServer server, String nickName) {
        String phone;
        do {
            phone = String.format("1390000%04d", ++phones);
        } while (server.store().userByPhone(phone) != null);
        Store.User u = server.store().createUser(phone);
        u.nickName = nickName;
        return u;
    }

    /** Signs user in on the device as the login screens leave it: the session id and the user JSON. */
    static void signIn(ReplacementServer server, Store.User user) {
        String session = server.store().openSession(user, "test-device");
        PreferenceUtils.putString(context(), "jessionId", session);
        PreferenceUtils.putString(context(), "User", server.store().userJson(user).toString());
        PreferenceUtils.putBoolean(context(), "isLogin", true);   // what a login writes (CommonUtils.isLoggedIn)
    }

    /** Runs the main looper until the condition holds (answers come back from OkHttp threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        TestLooper.waitFor(what, 15_000, null, condition);
    }
}
