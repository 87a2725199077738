/*
 * Checks that VideoTranscoder.editVideo re-encodes a freshly made two-second clip and reports a
 * non-empty output file. The source clip is made by running the ffmpeg binary directly. The
 * listener callbacks are bridged to the test thread with a CountDownLatch and a one-slot array, so
 * the test blocks until either onSuccess or onFailure fires.
 */
package com.dornelin.spacetime.media;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.utils.VideoTranscoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * EditVideoActivity's fallback when an edit fails: the source is re-encoded (two passes, VideoEditor)
 * and the new file handed back through onSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTranscoderTest {

    @Test
    public void reEncodedCopyIsHandedBack() throws Exception {
        File dir = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "transcode");
        dir.mkdirs();
        File source = new File(dir, "source.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-y", "-hide_banner", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=24",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", "2", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", source.getAbsolutePath()).redirectErrorStream(true).start();
        // Drains the merged output before waiting, so ffmpeg cannot stall on a full pipe; a
        // non-zero exit fails the test before any transcoding.
        p.getInputStream().readAllBytes();
        assertTrue(p.waitFor() == 0);

        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The timestamp prefix makes the output name differ on each run within the shared cache
        // folder.
        String firstPass = new File(dir, System.currentTimeMillis() + "error_edit.mp4").getAbsolutePath();
        // 320, 240 and 2000 equal the generated clip's frame size and its length in milliseconds.
        new VideoTranscoder().editVideo(ApplicationProvider.getApplicationContext(), firstPass, source.getAbsolutePath(),
                320, 240, 2000, new VideoTranscoder.Listener() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(String path) {
                        // The path is stored before countDown, so the test thread sees it once
                        // await returns.
                        result[0] = path;
                        done.countDown();
                    }

                    @Override
                    public void onFailure() {
                        // Failure also releases the latch, so the test does not sit out the full
                        // timeout; result stays null and assertNotNull reports it.
                        done.countDown();
                    }
                });
        // The await's result is asserted true, so a transcoder that never calls back fails after
        // 90 s instead of hanging.
        assertTrue(done.await(90, TimeUnit.SECONDS));
        assertNotNull(result[0]);
        assertTrue(new File(result[0]).length() > 0);
    }
}
