/*
 * Runs the app's ffmpeg-backed `Compressor` twice with one listener. The first run is the
 * publisher's compression command on a generated 1 s clip, checked with ffprobe for a 540x960
 * picture. The second run names a missing input and must report through `onExecFail` without
 * writing output. The listener writes into a two-slot array: the first slot for success, the
 * second for a failure message.
 */
package com.dornelin.spacetime.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dornelin.spacetime.utils.videocompress.CompressListener;
import com.dornelin.spacetime.utils.videocompress.Compressor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The micro-show publisher's compression (SubmitActivity) on the app's ffmpeg: its command turns a clip into a
 * 540x960 copy, and the listener hears the end on the main thread; a file ffmpeg cannot read ends in onExecFail.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressorTest {

    @Test
    public void submitCommandMakesThe540x960CopyAndFailuresReachTheListener() throws Exception {
        // `mkdirs` makes the folder exist before the clip and outputs are written into it.
        File dir = new File(MediaTestSupport.context().getCacheDir(), "compress");
        dir.mkdirs();
        // A one-second source clip is enough for a real encode.
        File source = MediaTestSupport.video(new File(dir, "v.mp4"), 1);
        File out = new File(dir, "compress_v.mp4");
        String[] result = new String[2];
        CompressListener listener = new CompressListener() {
            @Override
            public void onExecSuccess(String message) {
                result[0] = "ok";
            }

            @Override
            public void onExecFail(String message) {
                result[1] = message;
            }

            @Override
            public void onExecProgress(String message) {
            }
        };
        Compressor compressor = new Compressor(MediaTestSupport.context());
        // SubmitActivity.compress()'s command line.
        compressor.execCommand("-y -i " + source + " -strict -2 -vcodec libx264 -preset ultrafast "
                + "-crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 540x960 -aspect 9:16 " + out, listener);
        // Waits on either slot, so a failure ends the wait too and the next assertion reports it.
        MediaTestSupport.waitFor("the compression", 60_000, () -> result[0] != null || result[1] != null);
        assertEquals("ok", result[0]);
        // `csv=p=0` makes ffprobe print only "width,height", here "540,960".
        assertEquals("540,960", MediaTestSupport.ffprobe("-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", out.getAbsolutePath()));

        compressor.execCommand("-y -i " + new File(dir, "missing.mp4") + " " + new File(dir, "never.mp4"), listener);
        // Only the failure slot is awaited; the success slot may still hold the first run's "ok".
        MediaTestSupport.waitFor("the failure", 60_000, () -> result[1] != null);
        // A failed run leaves no output file behind.
        assertFalse(new File(dir, "never.mp4").exists());
    }
}
