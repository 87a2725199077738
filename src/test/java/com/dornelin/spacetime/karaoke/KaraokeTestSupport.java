/*
 * Static helpers shared by the singing tests, used roughly in the order a test needs them. First
 * `server()` points the app at the stub server and checks that the app's endpoint agrees. Then
 * `signedIn` writes a session straight into the app's preferences, and `grant`, `downloadService`
 * and `cameraPhone` shape the emulated device. During a test, `waitFor`, `row` and `started` let
 * it wait for background work, bind list rows off-screen and consume the screens an activity
 * launched. Every helper works on the one application context from `context()`.
 */
package com.dornelin.spacetime.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.TestLooper;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.ReplacementServer;
import stubserver.Store;

/** Helpers of the singing tests: the run's one server, a signed-in user, waiting, list rows, started screens. */
final class KaraokeTestSupport {

    private KaraokeTestSupport() {
    }

    /**
     * Counter shared by every `signedIn` call in the run and never reset; it keeps two numbers
     * apart when calls fall in the same microsecond.
     */
    private static int phones;

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    static ReplacementServer server() {
        // `ApiEndpoints.serverUrl` is compared after pointing. If the app read its URL before
        // this, its requests would go to another address, so the test stops at once instead of
        // failing later on network errors.
        ReplacementServer server = TestServer.pointApp(context());
        if (!server.baseUrl().equals(ApiEndpoints.serverUrl))
            throw new AssertionError("ApiEndpoints read SERVER_URL before the test set it: " + ApiEndpoints.serverUrl);
        return server;
    }

    static Store.User signedIn(ReplacementServer server, String nickName) {
        // Builds an 11-character number: "137" plus the last 8 digits of microseconds plus the
        // counter. For example, 123456789012 µs with counter 0 gives 56789012 after `% 100000000`,
        // so the number is "13756789012".
        Store.User u = server.store().createUser(String.format("137%08d", (System.nanoTime() / 1000 + phones++) % 100000000));
        u.nickName = nickName;
        // The session, the user's JSON and the login flag go into the preferences the app reads at
        // start, so screens open as this user without a sign-in flow; a later call overwrites an
        // earlier user.
        String session = server.store().openSession(u, "test-device");
        PreferenceUtils.putString(context(), "jessionId", session);
        PreferenceUtils.putString(context(), "User", server.store().userJson(u).toString());
        PreferenceUtils.putBoolean(context(), "isLogin", true);
        return u;
    }

    static void grant(String... permissions) {
        shadowOf((Application) context()).grantPermissions(permissions);
    }

    /** Starts FileDownloader's download service and lets the app bind to it, as Android would. */
    static void downloadService() {
        Application app = (Application) context();
        Class<FileDownloadService.SeparateProcessService> type = FileDownloadService.SeparateProcessService.class;
        // The service is created in this process and its binder taken first; only then can it be
        // registered as the answer to `bindService` for that component.
        IBinder binder = Robolectric.buildService(type).create().get().onBind(new Intent(app, type));
        // From here on, a `bindService` to this component name receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
        // free space on the storage the downloads go to (the downloader checks it first)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** A phone with a back and a front camera and OpenGL ES 2 (GPUImage's camera preview needs it). */
    static void cameraPhone() {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // Registers one camera per facing under the id equal to its facing constant, each mounted
        // at 90 degrees.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Passes a 15 000 limit and a 20 ms step to `TestLooper.waitFor`, which does the polling.
        TestLooper.waitFor(what, 15_000, Duration.ofMillis(20), condition);
    }

    /** Row `position` of the adapter, created and bound as the list would. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView.Adapter adapter, ViewGroup parent, int position) {
        // The holder is created and bound but not attached to `parent`, so the returned view is
        // laid out by no one and only its clicks and contents are usable. The raw adapter type is
        // why the unchecked warning is suppressed.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The screen `from` started last, which must be `type`. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        // `getNextStartedActivity` removes the intent it returns, so a second call looks at the
        // next started screen; a test that only peeked earlier can still take it here.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        // The class name is compared as a string, so a subclass of `type` does not pass.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }
}
