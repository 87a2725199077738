/*
 * Drives the recording flow on real files with Robolectric shadows standing in for hardware. Each
 * test writes the song's two WAV files from the stub store into the app's download folders and
 * registers a 5 s duration for them with both the metadata retriever and the media player. The
 * first test feeds a fake microphone, taps the record bar twice with touch events and waits for
 * the voice and camera files. It then opens the editor from the intent the sing screen launched,
 * and checks the intent the editor passes on to the submit screen. The second test switches to
 * song mode and checks that the same toggle plays and stops the original instead of swapping
 * tracks.
 */
package com.dornelin.spacetime.karaoke;

import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.grant;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.server;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.signedIn;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.started;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.media_edit.SubmitVideoActivity;
import com.dornelin.spacetime.activity.sing.EditWorksActivity;
import com.dornelin.spacetime.activity.sing.SingActivity;
import com.dornelin.spacetime.activity.sing.utils.DownloadPathKeys;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.utils.StorageUtils;
import com.dornelin.spacetime.widget.RecordProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ReplacementServer;

/**
 * The singing screen with a downloaded song: a tap on the record bar starts the accompaniment, the
 * microphone and the camera; a second tap pauses; "next" hands the recorded voice and video to the editor, whose
 * "next" mixes voice and accompaniment (libnative-lib) under the video and opens the submit screen with the work.
 */
@RunWith(RobolectricTestRunner.class)
public class SingAndRecordTest {

    @Test
    public void singsRecordsAndGoesToTheEditor() throws Exception {
        // Same sequence in both tests: server checked, user signed in, camera and microphone
        // granted, a camera phone with GL ES 2 emulated.
        ReplacementServer server = server();
        signedIn(server, "歌手");
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        KaraokeTestSupport.cameraPhone();
        // the song as the download screen leaves it
        SongVosBean song = new SongVosBean();
        song.setSongId("1");
        song.setSongTitle("小星星");
        song.setSinger("儿歌");
        String music = StorageUtils.getStoragePath(null, DownloadPathKeys.ACCOMPANIMENT) + "/小星星.wav";
        String original = StorageUtils.getStoragePath(null, DownloadPathKeys.ORIGINAL) + "/小星星.wav";
        // The bytes come from the stub store's song files, so the app plays exactly what the
        // server would have delivered.
        Files.write(new File(music).toPath(), server.store().file("sing_1_accompaniment.wav").bytes);
        Files.write(new File(original).toPath(), server.store().file("sing_1_original.wav").bytes);
        for (String path : new String[]{music, original}) {
            // Both files get a 5 s duration; the 5000 ms reappears as the record bar's maximum
            // once recording starts.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }

        // the microphone hears the singer (a soft hum)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i < offset + size; i++)
                    data[i] = (byte) (i % 16);
                try {
                    // The pause treats the stream as 44 100 frames per second of 4 bytes each. For
                    // example, a 17 640-byte read sleeps 17 640 000 / 176 400 = 100 ms.
                    Thread.sleep(size * 1000L / (44100 * 4)); // a microphone delivers in real time
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can see it was asked to
                    // stop.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        Intent open = new Intent(KaraokeTestSupport.context(), SingActivity.class)
                .putExtra("SongVosBean", song).putExtra("MUSIC_PATH", music).putExtra("ORIGINAL_PATH", original);
        // `setup()` runs create, start and resume, so the screen is in the state a user would
        // first see.
        ActivityController<SingActivity> screen = Robolectric.buildActivity(SingActivity.class, open).setup();
        SingActivity sing = screen.get();
        // the original/accompaniment switch puts the original in the accompaniment's place, and back
        TextView toggle = sing.findViewById(R.id.original_accompany_switch);
        // Lets the screen's posted start-up work finish before the toggle is checked and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Seen.tappable(toggle);
        toggle.performClick();
        // After one click the toggle offers the accompaniment back; after the second it returns to
        // its starting label.
        assertEquals("切换伴奏", toggle.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        toggle.performClick();
        assertEquals("表演唱", toggle.getText().toString());
        RecordProgressBar bar = sing.findViewById(R.id.rpb_sing);
        // A touch down and up rather than `performClick`, so the bar's own touch handling starts
        // the recording.
        tap(bar);
        // after the countdown the bar runs for the song's length
        waitFor("the recording", () -> bar.getMaxProgress() == 5000);
        // sing for a second (the app's clock and the microphone's thread, which runs on the real one)
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The second tap pauses; the "next" button is expected to appear only after that.
        tap(bar);
        View next = sing.findViewById(R.id.next_step);
        waitFor("next", () -> next.getVisibility() == View.VISIBLE);
        Seen.tappable(bar, next);
        File clips = new File(StorageUtils.getStoragePath(null, DownloadPathKeys.STORAGE_DIR));
        // Exactly one camera clip with the `_record.mp4` suffix must appear in the storage folder
        // before going on.
        waitFor("the camera's clip", () -> clips.list((dir, name) -> name.endsWith("_record.mp4")).length == 1);
        next.performClick();
        // Peeking leaves the intent in place for `started` to take and check.
        waitFor("the editor", () -> shadowOf(sing).peekNextStartedActivity() != null);

        Intent toEdit = started(sing, EditWorksActivity.class);
        // The sing screen finishes itself when handing over to the editor.
        assertTrue(sing.isFinishing());
        // The screen is torn down before the voice file is checked, and the wait allows for the
        // file to be completed during that teardown.
        screen.pause().stop().destroy();
        // 44 bytes is the size of a canonical WAV header, so a longer file holds recorded samples.
        waitFor("the voice saved", () -> new File(toEdit.getStringExtra("RECORD_PATH")).length() > 44);
        assertEquals("小星星", ((SongVosBean) toEdit.getSerializableExtra("SongVosBean")).getSongTitle());
        assertEquals(music, toEdit.getStringExtra("MUSIC_PATH"));
        String clip = toEdit.getStringExtra("VIDEO_PATH");
        waitFor("the camera clip written", () -> new File(clip).length() > 0);

        // the editor mixes the voice with the accompaniment (libnative-lib) and puts the mix under the video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        EditWorksActivity edit = Robolectric.buildActivity(EditWorksActivity.class, toEdit).setup().get();
        // the volume panel opens, and its button closes it
        View panel = edit.findViewById(R.id.ll_volume), close = edit.findViewById(R.id.iv_close);
        // The volume button opens the panel; the close button must be tappable and set it back to
        // GONE.
        edit.findViewById(R.id.tv_volume).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Seen.tappable(close);
        close.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // the sound chips: 酒吧 (bar) gives the mix the reverb, 录音棚 (studio) the plain sound
        edit.findViewById(R.id.reverBtn).performClick();
        // `reverbMode` is private, so it is read by reflection; it is 1 after the bar chip and 0
        // after the studio chip.
        assertEquals("酒吧", 1, (int) ReflectionHelpers.getField(edit, "reverbMode"));
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.standeredBtn).performClick();
        assertEquals("录音棚", 0, (int) ReflectionHelpers.getField(edit, "reverbMode"));
        shadowOf(Looper.getMainLooper()).idle();
        Seen.tappable(edit.findViewById(R.id.next_step));
        edit.findViewById(R.id.next_step).performClick();
        waitFor("the work", () -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent toSubmit = started(edit, SubmitVideoActivity.class);
        File work = new File(toSubmit.getStringExtra("video"));
        // The work must be larger than the bare camera clip; a work that carried no mixed audio
        // would fail here.
        assertTrue(work.length() > new File(clip).length());
        // The song id travels from the `SongVosBean` through both screens to the submit screen.
        assertEquals("1", toSubmit.getStringExtra("songId"));
    }

    /** In song (audio-only) mode the original/accompaniment switch plays the original to listen to, and stops it again. */
    @Test
    public void inSongModeTheSwitchLetsTheSingerHearTheOriginal() throws Exception {
        ReplacementServer server = server();
        signedIn(server, "听原唱");
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        KaraokeTestSupport.cameraPhone();
        SongVosBean song = new SongVosBean();
        song.setSongId("1");
        song.setSongTitle("小星星");
        song.setSinger("儿歌");
        String music = StorageUtils.getStoragePath(null, DownloadPathKeys.ACCOMPANIMENT) + "/小星星.wav";
        String original = StorageUtils.getStoragePath(null, DownloadPathKeys.ORIGINAL) + "/小星星.wav";
        Files.write(new File(music).toPath(), server.store().file("sing_1_accompaniment.wav").bytes);
        Files.write(new File(original).toPath(), server.store().file("sing_1_original.wav").bytes);
        for (String path : new String[]{music, original}) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        Intent open = new Intent(KaraokeTestSupport.context(), SingActivity.class)
                .putExtra("SongVosBean", song).putExtra("MUSIC_PATH", music).putExtra("ORIGINAL_PATH", original);
        SingActivity sing = Robolectric.buildActivity(SingActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // This view switches the screen to song (audio-only) mode before the toggle is used.
        sing.findViewById(R.id.tv_recordsing).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toggle = sing.findViewById(R.id.original_accompany_switch);
        assertEquals("听原唱", toggle.getText().toString());
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("关原唱", toggle.getText().toString());
        // In song mode the camera preview's GL view is hidden.
        assertEquals(View.GONE, sing.findViewById(R.id.gl_surface_view).getVisibility());
        // No idle before this check: the label is expected to flip back within the click itself.
        toggle.performClick();
        assertEquals("听原唱", toggle.getText().toString());
    }

    private static void tap(View view) {
        // Both events use the current uptime, with the up event 50 ms after the down at the same
        // point, so the bar sees a short tap and not a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
