/*
 * Runs the app end to end in Robolectric against a local replacement server and saves a PNG of
 * each screen. start seeds SERVER_URL and ANDROID_ID and checks that ApiEndpoints took up the URL.
 * It then loops: build the activity from the current intent, pause and stop the previous one, and
 * wait in nextStarted for the next launch. Each pass writes the screen, plus any dialog still
 * showing, through write. The loop ends after MAX_SCREENS, when nothing starts within the wait, or
 * when the next class cannot be loaded.
 */
package com.dornelin.spacetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubserver.ReplacementServer;

/**
 * Starts the program (README): the replacement server, then the app as Android starts it, the manifest's
 * application and its launcher activity, with SERVER_URL pointing at the server. It follows each activity the
 * app starts and writes a PNG of every screen to target/screens/. Not part of the normal test run (the name
 * matches no test pattern): {@code mvn -q test -Dtest=StartApp}. -Dstart.wait=S waits S seconds a screen (15).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Caps the loop so screens that keep launching one another cannot run forever: at most 8
     * screens, each with an optional dialog image.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port; baseUrl reports the chosen address.
        ReplacementServer server = ReplacementServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the value is stored before anything reads it.
            app.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("SERVER_URL", server.baseUrl()).commit();
            android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "robolectric-device");
            // Class.forName initialises ApiEndpoints here if nothing has yet, so it reads the
            // value just written; a mismatch means it was read earlier with another URL.
            assertEquals("SERVER_URL was read before the launcher set it", server.baseUrl(),
                    Class.forName("com.dornelin.spacetime.config.ApiEndpoints").getField("serverUrl").get(null));
            System.out.println("server: " + server.baseUrl());

            // Without a basedir property the folder is resolved against the working directory.
            File dir = new File(System.getProperty("basedir", "."), "target/screens");
            dir.mkdirs();
            // Seconds to milliseconds: the default of 15 gives 15000.
            long wait = Long.getLong("start.wait", 15) * 1000;
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull("no launcher activity in the manifest", intent);
            ActivityController<? extends Activity> previous = null;
            for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
                Class<? extends Activity> next;
                try {
                    // Both the launch intent and the ones nextStarted returns carry an explicit
                    // component, so getComponent is not null here.
                    next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("next screen not in the build yet: " + intent.getComponent().getClassName());
                    break;
                }
                // setup takes the activity through create, start, resume and becoming visible.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(next, intent).setup();
                if (previous != null) {
                    // As on a device, the earlier screen is paused and stopped once the new one is
                    // up, and it is destroyed only if it finished itself.
                    previous.pause().stop();
                    if (previous.get().isFinishing()) previous.destroy();
                }
                previous = controller;
                // The wait runs before the capture, so the screen's server answers and delayed
                // work appear in its PNG.
                intent = nextStarted(app, wait);
                // For example, the second screen MainActivity is written as 02-MainActivity.png.
                String name = String.format("%02d-%s", n, controller.get().getClass().getSimpleName());
                write(controller.get().getWindow().getDecorView(), new File(dir, name + ".png"));
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only a dialog still showing is written, beside the screen's file.
                if (dialog != null && dialog.isShowing())
                    write(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
            }
        } finally {
            // Stopping in finally frees the port even when an assertion or exception ends the run.
            server.stop();
        }
    }

    /** Runs the main looper (its clock 4x real time) until the app starts an activity, or null after millis. */
    private static Intent nextStarted(Application app, long millis) throws InterruptedException {
        // The deadline is on the wall clock; each pass moves the looper 200 ms and sleeps 50 ms,
        // so looper time runs about 4x real time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idleFor advances the looper's clock, so delayed posts such as timers come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(app).getNextStartedActivity();
            // An implicit intent has no component, so it is resolved through the package manager;
            // when nothing resolves, it is dropped and waiting goes on.
            if (next != null && next.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                next = info == null ? null : next.setClassName(app, info.activityInfo.name);
            }
            if (next != null) return next;
            // The pause gives OkHttp threads time to deliver answers between passes.
            Thread.sleep(50);
        }
        return null;
    }

    private static void write(View view, File file) throws Exception {
        // A decor view that was never laid out reports 0, so the display size is used: at
        // w360dp-h640dp xhdpi that is 720x1280 px.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        // Measure and layout run only for a view that has no size yet, so the draw has bounds to
        // fill.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
