/*
 * Runs the video-editing calls on real media and checks what they write. Before any test, the
 * ffmpeg command line builds one shared two-second 320x240 clip with a 440 Hz tone. Each test runs
 * one editing call into JUnit's temporary folder and inspects the output by running ffmpeg again
 * and reading the stream description it prints. The editing calls are handed an OnEditorListener;
 * Result turns its callbacks into a blocking wait so assertions run on the test thread afterwards.
 * An ffmpeg executable must be on the path.
 */
package com.dornelin.spacetime.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;
import VideoHandle.EpVideo;

/**
 * The editors' video layer (cut, crop, join, speed, reverse, music) running Debian's ffmpeg on real
 * files, reached under EpMedia's names (VideoHandle.*) that the screens use.
 */
public class EpEditorTest {

    /**
     * Gives each test a fresh folder that is deleted afterwards, so fixed output names such as
     * cut.mp4 never meet a previous test's file.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static File source;

    @BeforeClass
    public static void makeSource() throws Exception {
        // Made in the system temp directory, because the rule's folder exists only while a single
        // test runs, not during class setup.
        source = File.createTempFile("media-src", ".mp4");
        source.deleteOnExit();
        // The -t 2 limit sets the two-second length that the expected durations below are built
        // from: a 1.0 s cut, 2 + 1 = 3.0 s joined, 2 / 2 = 1.0 s at double speed. The -y flag lets
        // ffmpeg overwrite the empty file createTempFile already made.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-hide_banner", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=24",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", "2", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", source.getAbsolutePath()).redirectErrorStream(true).start();
        // Draining the merged output lets ffmpeg finish instead of blocking on a full pipe before
        // waitFor returns.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
    }

    /** Waits for the job; whether it succeeded. */
    static final class Result implements OnEditorListener {
        /**
         * Count 1, released by whichever of onSuccess or onFailure comes first.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because the callbacks may run on another thread; ok stays false when only
         * onFailure is called.
         */
        volatile boolean ok;
        /**
         * -1 marks that no progress was reported at all.
         */
        volatile float lastProgress = -1;

        @Override
        public void onSuccess() {
            ok = true;
            done.countDown();
        }

        @Override
        public void onFailure() {
            done.countDown();
        }

        @Override
        public void onProgress(float progress) {
            lastProgress = progress;
        }

        /**
         * A 60-second timeout fails the assertion rather than returning false, so false here
         * always means onFailure was called.
         */
        boolean await() throws InterruptedException {
            assertTrue("ffmpeg job finished", done.await(60, TimeUnit.SECONDS));
            return ok;
        }
    }

    /**
     * ffmpeg is given an input and no output, so its exit code is ignored; only the stream
     * description it prints matters. Tests search that text for "Audio:", "Video:" or a size such
     * as "160x96".
     */
    private static String info(File f) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-hide_banner", "-i", f.getAbsolutePath()).redirectErrorStream(true).start();
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return text;
    }

    private static double seconds(File f) throws Exception {
        // For "Duration: 00:00:01.02" this gives 0*3600 + 0*60 + 1.02 = 1.02 seconds.
        Matcher m = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)").matcher(info(f));
        assertTrue("has a duration", m.find());
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }

    @Test
    public void cutAndCropKeepTheChosenPartAtTheChosenSize() throws Exception {
        File out = new File(dir.getRoot(), "cut.mp4");
        EpVideo clip = new EpVideo(source.getAbsolutePath());
        clip.clip(0.5f, 1.0f);
        // The output size set below is not the crop size, and the check looks for 160x96, so the
        // OutputOption size is the one that must end up in the file.
        clip.crop(200, 120, 10, 10);
        EpEditor.OutputOption options = new EpEditor.OutputOption(out.getAbsolutePath());
        options.setWidth(160);
        options.setHeight(96);
        Result r = new Result();
        EpEditor.exec(clip, options, r);
        assertTrue(r.await());
        assertEquals(1.0, seconds(out), 0.15);
        assertTrue(info(out).contains("160x96"));
        // The last progress value reported must be 1, meaning completion is reported as full
        // progress.
        assertEquals(1f, r.lastProgress, 0.001f);
    }

    @Test
    public void joinedClipsLastAsLongAsTheirParts() throws Exception {
        File out = new File(dir.getRoot(), "joined.mp4");
        List<EpVideo> clips = new ArrayList<>();
        clips.add(new EpVideo(source.getAbsolutePath()));
        EpVideo second = new EpVideo(source.getAbsolutePath());
        // The first clip is uncut (2 s) and this one is trimmed, and the join is expected to last
        // their sum of about 3.0 s.
        second.clip(0, 1.0f);
        clips.add(second);
        Result r = new Result();
        EpEditor.merge(clips, new EpEditor.OutputOption(out.getAbsolutePath()), r);
        assertTrue(r.await());
        assertEquals(3.0, seconds(out), 0.2);
        assertTrue(info(out).contains("Audio:"));
    }

    @Test
    public void doubleSpeedHalvesTheLengthAndFailuresReachOnFailure() throws Exception {
        File out = new File(dir.getRoot(), "fast.mp4");
        Result r = new Result();
        EpEditor.changePTS(source.getAbsolutePath(), out.getAbsolutePath(), 2f,
                EpEditor.PTS.ALL, r);
        assertTrue(r.await());
        assertEquals(1.0, seconds(out), 0.15);

        // EditVideoActivity's speed change: a missing input must reach the listener's onFailure().
        CountDownLatch failed = new CountDownLatch(1);
        // The input does not exist. Only onFailure releases this latch, so if onSuccess were
        // called instead the wait below would time out and fail.
        EpEditor.changePTS(new File(dir.getRoot(), "missing.mp4").getAbsolutePath(),
                new File(dir.getRoot(), "never.mp4").getAbsolutePath(), 2f, EpEditor.PTS.ALL,
                new OnEditorListener() {
                    @Override
                    public void onFailure() {
                        failed.countDown();
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onProgress(float progress) {
                    }
                });
        assertTrue(failed.await(30, TimeUnit.SECONDS));
        // A failed job must leave no output file behind.
        assertFalse(new File(dir.getRoot(), "never.mp4").exists());
    }

    @Test
    public void rawCommandAndMusicMixRunOnTheFiles() throws Exception {
        File silent = new File(dir.getRoot(), "silent.mp4");
        Result r = new Result();
        // The screens hand raw argument lines (EditVideoTwoActivity's volume, reverse, ...).
        EpEditor.execCmd("-i " + source.getAbsolutePath() + " -an -c:v copy " + silent.getAbsolutePath(), 2_000_000L, r);
        assertTrue(r.await());
        assertFalse(info(silent).contains("Audio:"));

        File withMusic = new File(dir.getRoot(), "music.mp4");
        Result mix = new Result();
        // Mixes the tone from source into the silent video; the output keeps the video's length of
        // about 2.0 s.
        EpEditor.music(silent.getAbsolutePath(), source.getAbsolutePath(), withMusic.getAbsolutePath(), 1f, 0.5f, mix);
        assertTrue(mix.await());
        assertTrue(info(withMusic).contains("Audio:"));
        assertEquals(2.0, seconds(withMusic), 0.2);
    }

    @Test
    public void songCutKeepsTheChosenStretch() throws Exception {
        // EditMusicActivity / EditAccompanyActivity cut the chosen stretch (microseconds) into an mp3.
        File out = new File(dir.getRoot(), "song_cut.mp3");
        // Only onComplete releases the latch, so a cut that never completes shows up as the
        // 60-second timeout below.
        CountDownLatch done = new CountDownLatch(1);
        // 500_000 to 1_500_000 microseconds is 0.5 s to 1.5 s, so about 1.0 s of audio is expected
        // in an .mp3 with no video stream.
        com.dornelin.spacetime.utils.AudioCutter.cutAudio(source.getAbsolutePath(), out.getAbsolutePath(), 500_000, 1_500_000,
                new com.dornelin.spacetime.utils.AudioCutter.CutListener() {
                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onComplete() {
                        done.countDown();
                    }
                });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals(1.0, seconds(out), 0.15);
        assertFalse(info(out).contains("Video:"));
    }
}
