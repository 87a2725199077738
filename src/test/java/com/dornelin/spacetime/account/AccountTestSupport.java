package com.dornelin.spacetime.account;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.TestLooper;
import com.dornelin.spacetime.TestServer;

import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * Helpers of the account tests. The server is the run's one TestServer; each test points the
 * (fresh) SERVER_URL preference at it before the app's first request.
 */
final class AccountTestSupport {

    private AccountTestSupport() {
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

    /** A registered user with this phone and password (hashed as the app sends it). */
    static Store.User user(ReplacementServer server, String phone, String password) {
        Store store = server.store();
        Store.User user = store.userByPhone(phone);
        if (user == null)
            user = store.createUser(phone);
        store.setPassword(user, CommonUtils.encryptPassword(password));
        return user;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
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
