package com.dornelin.spacetime.media;

import static com.dornelin.spacetime.media.MediaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.media_edit.VideoRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Record a video: the create menu's VideoRecordActivity records segments with the record button; "next" joins two or
 * more (ffmpeg) behind a progress dialog and opens the editor with the joined file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {

    /** Joining two segments fails: the progress closes and a toast says so; the recorder stays open. */
    @Test
    public void aFailedJoinIsTold() throws Exception {
        MediaTestSupport.server();
        Application app = (Application) MediaTestSupport.context();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the segments play
        VideoRecordActivity recorder = Robolectric.buildActivity(VideoRecordActivity.class,
                new Intent(app, VideoRecordActivity.class)).setup().get();
        View record = recorder.findViewById(R.id.iv_video_recording), next = recorder.findViewById(R.id.tv_video_next);
        waitFor("the recorder laid out", 10_000, () -> record.getWidth() > 0);
        Seen.tappable(record);
        for (int i = 0; i < 2; i++) {
            record.performClick(); // start a segment
            record.performClick(); // stop it
        }
        Seen.tappable(next);
        System.setProperty("ffmpeg.path", "false"); // the join fails
        try {
            next.performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue("joining", progress.isShowing());
            waitFor("the failure told", 30_000, () -> !progress.isShowing());
        } finally {
            System.clearProperty("ffmpeg.path");
        }
        assertEquals("合成失败", ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());
    }
}
