package com.dornelin.spacetime;

import android.content.Context;

import java.io.IOException;

import stubserver.ReplacementServer;

/**
 * One replacement server for the whole test run. config.ApiEndpoints reads SERVER_URL once (static final), so
 * every test class must point the app at the same server: call {@link #pointApp(Context)} before the app's first
 * request (e.g. in @Before).
 */
public final class TestServer {

    private static ReplacementServer server;

    private TestServer() {
    }

    public static synchronized ReplacementServer get() {
        if (server == null) {
            try {
                server = ReplacementServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * Puts SERVER_URL (the preference ConfigHelper reads) to the server's address, and gives the device the
     * ANDROID_ID a phone has (Robolectric has none; the launch report sends it).
     */
    public static ReplacementServer pointApp(Context context) {
        ReplacementServer s = get();
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "robolectric-device");
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("SERVER_URL", s.baseUrl()).commit();
        return s;
    }
}
