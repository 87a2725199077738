// Shared part of the stand-ins that reach the replacement server (the IM link, the players): the app's
// SERVER_URL setting, kept in the SharedPreferences named "" that config.ApiEndpoints reads.
package stubsdk;

import android.content.Context;

public final class ServerSetting {

    private ServerSetting() {
    }

    /** The running application, for a stand-in used without a context; null when there is none. */
    public static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** SERVER_URL ending in "/", or null when the app (or the running application) has not set it. */
    public static String baseUrl(Context context) {
        Context app = context != null ? context : currentApplication();
        String url = app == null ? null : app.getSharedPreferences("", Context.MODE_PRIVATE).getString("SERVER_URL", null);
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }
}
