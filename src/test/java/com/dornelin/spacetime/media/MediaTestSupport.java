package com.dornelin.spacetime.media;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.TestLooper;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;
import stubserver.Store;

/** Helpers of the media tests: the run's server, a signed-in user, real media files made with ffmpeg, waiting. */
final class MediaTestSupport {

    private static int phones;

    private MediaTestSupport() {
    }

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    static ReplacementServer server() {
        return TestServer.pointApp(context());
    }

    static synchronized Store.User signedIn(ReplacementServer server, String nickName) {
        String phone;
        do {
            phone = String.format("1360000%04d", ++phones);
        } while (server.store().userByPhone(phone) != null);
        Store.User u = server.store().createUser(phone);
        u.nickName = nickName;
        String session = server.store().openSession(u, "test-device");
        PreferenceUtils.putString(context(), "jessionId", session);
        PreferenceUtils.putString(context(), "User", server.store().userJson(u).toString());
        PreferenceUtils.putBoolean(context(), "isLogin", true);
        return u;
    }

    /** ffmpeg lavfi input(s) -> file (e.g. a 320x240 test picture with a tone, or a tone alone). */
    static File ffmpeg(File out, String... args) throws Exception {
        String[] cmd = new String[args.length + 4];
        cmd[0] = "ffmpeg";
        cmd[1] = "-y";
        cmd[2] = "-hide_banner";
        System.arraycopy(args, 0, cmd, 3, args.length);
        cmd[cmd.length - 1] = out.getAbsolutePath();
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals("ffmpeg " + out, 0, p.waitFor());
        return out;
    }

    static File video(File out, int seconds) throws Exception {
        return ffmpeg(out, "-f", "lavfi", "-i", "testsrc=size=320x240:rate=24", "-f", "lavfi", "-i", "sine=frequency=440",
                "-t", String.valueOf(seconds), "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac");
    }

    /** What ffprobe prints (trimmed) for the arguments, e.g. "-show_entries", "format=duration", file. */
    static String ffprobe(String... args) throws Exception {
        String[] cmd = new String[args.length + 3];
        cmd[0] = "ffprobe";
        cmd[1] = "-v";
        cmd[2] = "error";
        System.arraycopy(args, 0, cmd, 3, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    /** Runs the main looper until the condition holds (answers and ffmpeg jobs finish on other threads). */
    static void waitFor(String what, long ms, BooleanSupplier condition) {
        TestLooper.waitFor(what, ms, null, condition);
    }
}
