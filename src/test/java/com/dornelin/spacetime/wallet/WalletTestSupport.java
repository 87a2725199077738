package com.dornelin.spacetime.wallet;


import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.TestLooper;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WalletRoutes;

/**
 * Helpers of the wallet tests: the run's one replacement server, a user signed in the way the login
 * screens leave the preferences (jessionId, User, isLogin), and waiting for answers.
 */
final class WalletTestSupport {

    static final String USER_API = "api/user/userRest/userInfoService/";

    private WalletTestSupport() {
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
        Store.User u = server.store().createUser(String.format("137%08d", (System.nanoTime() / 1000 + phones++) % 100000000));
        u.nickName = nickName;
        return u;
    }

    /** Signs the user in on the device: a server session and the preferences the app reads. */
    static String signIn(ReplacementServer server, Store.User user) {
        String session = server.store().openSession(user, "test-device");
        Context c = context();
        PreferenceUtils.putString(c, "jessionId", session);
        PreferenceUtils.putString(c, "User", server.store().userJson(user).toString());
        PreferenceUtils.putBoolean(c, "isLogin", true);
        return session;
    }

    /** Makes the server's date a Monday, the only day withdrawals are taken. */
    static void monday(ReplacementServer server) {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        WalletRoutes.state(server.store()).today = () -> monday;
    }

    /** Sets the luck lottery's clock to 10:00 of the server's date: the current period ends (is drawn) at 10:15. */
    static String luckPeriodAtTen(ReplacementServer server) {
        WalletRoutes.State s = WalletRoutes.state(server.store());
        java.time.LocalDateTime ten = s.today.get().atTime(10, 0);
        s.now = () -> ten;
        return WalletRoutes.period(s);
    }

    /** Posts a form to the server as a client would (for the state a test starts from); returns the envelope. */
    static JSONObject post(ReplacementServer server, String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2)
            form.add(keyValues[i], keyValues[i + 1]);
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (response.body() == null)
                throw new IOException("no body");
            return new JSONObject(response.body().string());
        }
    }

    /** Runs the main looper until the condition holds (answers come back from OkHttp threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        TestLooper.waitFor(what, 10_000, null, condition);
    }
}
